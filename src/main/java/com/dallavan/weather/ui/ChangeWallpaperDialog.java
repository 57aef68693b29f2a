/*
 * Lets the user choose the main screen's wallpaper. The list shows the built-in images from
 * MainActivity.wallpaperIds, numbered from 1, then None and Your picture. A choice is saved under
 * wallpaper_number, passed to MainActivity.setWallpaper, and then the dialog closes. Your picture
 * first opens the system content picker, saves the returned image and then makes the same choice
 * with the number -2.
 */
package com.dallavan.weather.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.DialogFragment;

import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.WeatherUtils;

public class ChangeWallpaperDialog extends DialogFragment {

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "icon", "text"});
        for (int i = 0; i < MainActivity.wallpaperIds.length; i++) {
            // The row shows i + 1, while the number saved for it is the 0-based index i.
            rows.addRow(new Object[] {i, MainActivity.wallpaperIds[i], i + 1});
        }
        // The click handler tests list positions, so these two rows act as None and Your picture
        // only when wallpaperIds holds exactly 12 images.
        rows.addRow(new Object[] {12, 0, "None"});
        rows.addRow(new Object[] {13, 0, "Your picture"});
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.activity_list_item,
                rows, new String[] {"icon", "text"}, new int[] {android.R.id.icon, android.R.id.text1}, 0);
        // Kept open on click for the picker.
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(adapter, -1, (dialog, which) -> {
                    if (which == 13) {
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
                    } else {
                        // Positions below 12 save their index, for example position 3 saves 3;
                        // position 12 (None) saves -1.
                        choose(which < 12 ? which : -1);
                    }
                })
                .create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the dialog open with nothing saved.
        if (resultCode == Activity.RESULT_OK) {
            WeatherUtils.saveCustomWallpaper(requireContext(), data.getData());
            // -2 is the number that stands for the saved custom picture.
            choose(-2);
        }
    }

    private void choose(int number) {
        AppPreferences.getInstance().putInt("wallpaper_number", number);
        ((MainActivity) requireActivity()).setWallpaper(number);
        dismiss();
    }
}
