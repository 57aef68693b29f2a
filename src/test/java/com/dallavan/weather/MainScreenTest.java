package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.weather.ui.ExitAdController;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.MainFragment;
import com.dallavan.weather.utils.AppPreferences;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1, 15 and 16: the main screen, the drawer's extras and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startShowsMainScreenWithSavedWallpaper() {
        AppPreferences.getInstance().putInt("wallpaper_number", 3);
        MainActivity activity = host.start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MainFragment);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        ImageView wallpaper = activity.findViewById(R.id.iv_wallpaper);
        assertEquals(View.VISIBLE, wallpaper.getVisibility());
        assertEquals(R.drawable.wallpaper3, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerExtrasStartTheirIntents() {
        MainActivity activity = host.start();
        activity.findViewById(R.id.nav_feedback).performClick();
        assertEquals("mailto:support@mail.example", chosen(activity).getDataString());
        host.idle(100);
        activity.findViewById(R.id.nav_shareApp).performClick();
        assertTrue(chosen(activity).getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));
        host.idle(100);
        activity.findViewById(R.id.nav_more_app).performClick();
        assertEquals("market://details?id=com.videoshow.videomaker.videoeditor.slideshow",
                shadowOf(activity).getNextStartedActivity().getDataString());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        host.idle(100);
        activity.findViewById(R.id.text_close).performClick();
        host.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static Intent chosen(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void backClosesDrawerThenScreenThenAsksBeforeLeaving() {
        MainActivity activity = host.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        host.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.nav_widgets).performClick();
        host.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof ExitAdController);
        activity.onBackPressed();
        host.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MainFragment);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(20);
        assertTrue(activity.isFinishing());
    }
}
