/*
 * Runs the first launch with native graphics, so drawing the decor view gives real pixels.
 * Permission and the geocoder locality are set before start, and locate supplies the position
 * afterwards. The visible text is then printed depth-first and the screen is saved as a PNG.
 */
package com.dallavan.weather;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.weather.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: a device with location permission near Oslo opens MainActivity; prints what the main
 * screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.GeocoderShadow.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        // Granted before start, because Host.idle answers the permission prompt with whatever is
        // granted at that moment.
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.GeocoderShadow.locality = "Frogner, Oslo";
        MainActivity activity = host.start();
        host.locate(59.92, 10.75);
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the write throws if the target folder
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.stop();
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with all their children. Only non-empty
        // texts are printed, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
