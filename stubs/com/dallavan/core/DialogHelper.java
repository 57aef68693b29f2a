package com.dallavan.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Stand-in for the maker's dialog helper: the feedback, store, share and rationale intents and dialog. */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void sendFeedback(Activity activity, String appName, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void openStorePage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void shareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Asks again for a denied permission: OK opens the app's settings, Cancel runs onCancel. */
    public static void showRationale(Activity activity, int requestCode, DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage("Location permission lets the app show the weather where you are.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }
}
