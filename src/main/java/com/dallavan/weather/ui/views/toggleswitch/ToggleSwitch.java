/*
 * Builds two clickable TextViews in code. A click restyles both through setCheckedTogglePosition
 * and then tells the listener. Neither toggle is styled until setCheckedTogglePosition is called,
 * so callers must set the starting unit themselves.
 */
package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Two toggles side by side, °C at position 0 and °F at position 1; one is checked. */
public class ToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private final TextView[] toggles = new TextView[2];
    private OnToggleSwitchChangeListener listener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = {"°C", "°F"};
        for (int i = 0; i < toggles.length; i++) {
            // Copied into an effectively final local so that each click lambda keeps its own
            // index.
            int position = i;
            toggles[i] = new TextView(context);
            toggles[i].setText(labels[i]);
            toggles[i].setOnClickListener(v -> {
                setCheckedTogglePosition(position);
                if (listener != null) {
                    // isChecked is always true here: only the newly chosen position is reported,
                    // never the one that was unchecked.
                    listener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(toggles[i]);
        }
    }

    public void setTogglePadding(int left, int top, int right, int bottom) {
        for (TextView toggle : toggles) {
            toggle.setPadding(left, top, right, bottom);
        }
    }

    public void setCheckedTogglePosition(int position) {
        for (int i = 0; i < toggles.length; i++) {
            // The checked toggle gets a white background with black text. Any position outside 0
            // and 1 leaves both toggles as white text on a transparent background.
            toggles[i].setBackgroundColor(i == position ? Color.WHITE : Color.TRANSPARENT);
            toggles[i].setTextColor(i == position ? Color.BLACK : Color.WHITE);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }
}
