package com.dallavan.weather.ui;

import androidx.fragment.app.DialogFragment;

public class ChangeWallpaperDialog extends DialogFragment {
}
