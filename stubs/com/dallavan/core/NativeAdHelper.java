package com.dallavan.core;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for the maker's native ad helper: no ad; the exit confirmation is a plain dialog. */
public class NativeAdHelper {

    private final Activity activity;
    private final Runnable onExit;

    private NativeAdHelper(NativeAdBuilder builder) {
        activity = builder.activity;
        onExit = builder.onExit;
    }

    /** Asks before leaving; OK runs the exit callback. Answers whether the dialog shows. */
    public boolean showExitDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the app?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onExit.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    public boolean showExitDialogWithAd() {
        return showExitDialog();
    }

    public static class NativeAdBuilder {

        private final Activity activity;
        private final Runnable onExit;

        public NativeAdBuilder(Activity activity, String adUnitId, Runnable onExit) {
            this.activity = activity;
            this.onExit = onExit;
        }

        public NativeAdBuilder setPremium(boolean premium) {
            return this;
        }

        public NativeAdBuilder setShowDoNotShowAgain(boolean show) {
            return this;
        }

        public NativeAdHelper build() {
            return new NativeAdHelper(this);
        }
    }
}
