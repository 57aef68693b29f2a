package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private int choose(int row) {
        host.controller.get().findViewById(R.id.nav_change_wallpaper).performClick();
        host.idle(20);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, row, 0);
        host.idle(20);
        return shown();
    }

    private int shown() {
        ImageView view = host.controller.get().findViewById(R.id.iv_wallpaper);
        return view.isShown() ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void choiceShowsAndStays() {
        host.start();
        assertEquals(R.drawable.wallpaper3, choose(3));
        host.stop();
        host.start();
        assertEquals(R.drawable.wallpaper3, shown());
        assertEquals(0, choose(12));
    }

    @Test
    public void pickedPictureShows() {
        Uri uri = Uri.parse("content://p");
        shadowOf(host.app.getContentResolver())
                .registerInputStream(uri, host.app.getResources().openRawResource(R.drawable.wallpaper7));
        ShadowActivity activity = shadowOf(host.start());
        choose(13);
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, shown());
        choose(13);
        activity.receiveResult(activity.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(-1, shown());
    }
}
