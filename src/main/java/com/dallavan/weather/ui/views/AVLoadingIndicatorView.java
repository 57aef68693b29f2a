/*
 * A ProgressBar that can only be built from XML; hide() takes it out of the layout by setting
 * GONE.
 */
package com.dallavan.weather.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** A loading spinner. */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
