/*
 * Each test gets a new Host, drives the real MainActivity through it, and ends it in tearDown so
 * static purchase state does not carry over. The helpers read the wallpaper view, count ViewPager
 * pages, search places and pick wallpaper rows, and each one idles long enough for the app's
 * posted work to run.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dallavan.weather.ui.ExitAdController;
import com.dallavan.weather.ui.MainFragment;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.WeatherUtils;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.top.weather.forecast.accu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, places, widgets, wallpaper, remove ads, drawer, Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.end();
    }

    private int wallpaper() {
        ImageView view = host.view(R.id.iv_wallpaper);
        // Returns the resource id the shown drawable was created from. It gives 0 when the view is
        // hidden, and -1 for a drawable not made from a resource.
        return view.isShown() ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private void chooseWallpaper(int row) {
        host.click(R.id.nav_change_wallpaper);
        // Clicks the row of the wallpaper choice list directly, by position.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, row, 0);
        host.idle(20);
    }

    @Test
    public void startShowsMainScreenAndTheChosenWallpaper() {
        host.start();
        assertTrue(host.top() instanceof MainFragment);
        assertEquals(1, pages());
        // Row 3 picks wallpaper3, the restart checks that the choice is kept, and row 12 hides the
        // wallpaper view.
        chooseWallpaper(3);
        assertEquals(R.drawable.wallpaper3, wallpaper());
        host.restart();
        assertEquals(R.drawable.wallpaper3, wallpaper());
        chooseWallpaper(12);
        assertEquals(0, wallpaper());
    }

    @Test
    public void pickedPictureBecomesTheWallpaper() {
        Uri uri = Uri.parse("content://picture");
        // The picture is registered before start so that the resolver can serve it when the result
        // arrives.
        shadowOf(host.app.getContentResolver())
                .registerInputStream(uri, host.app.getResources().openRawResource(R.drawable.wallpaper7));
        host.start();
        chooseWallpaper(13);
        // Answers the picker activity the app started with the registered URI, as a gallery would.
        shadowOf(host.activity()).receiveResult(shadowOf(host.activity()).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(uri));
        // The picked picture is recorded as number -2 and is drawn from a bitmap, so wallpaper()
        // reports -1.
        assertEquals(-2, AppPreferences.getInstance().getInt("wallpaper_number", 0));
        assertEquals(-1, wallpaper());
    }

    @Test
    public void placedWidgetsShowTheHomeWeatherAndTheWidgetsScreenListsThem() {
        host.start();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        // Creating a widget runs its provider's onUpdate, which draws the stored home place. Its
        // temperature shows as 64°F under the default Fahrenheit setting.
        int id = widgets.createWidget(WeatherWidget4x1.CLASSES.get(4), WeatherWidget4x1.LAYOUTS[4]);
        assertEquals("64°F", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_temperature)).getText().toString());
        host.click(R.id.nav_unit_setting);
        // Row 0 of the unit screen switches the temperature to Celsius, so the placed widget is
        // redrawn showing 18°C.
        host.tap(0);
        View widget = widgets.getViewFor(id);
        assertEquals("Lisbon, Portugal", ((TextView) widget.findViewById(R.id.widget_location)).getText().toString());
        assertEquals("18°C", ((TextView) widget.findViewById(R.id.widget_temperature)).getText().toString());
        host.activity().onBackPressed();
        host.click(R.id.nav_widgets);
        // One preview for each entry of WeatherWidget4x1.LAYOUTS.
        assertEquals(5, ((ViewGroup) host.top().requireView()).getChildCount());
    }

    @Test
    public void proVersionDialogEndsUnpaidAndOnlyABoughtRemoveAdsMakesPremium() {
        // Adds a pending purchase of the remove-ads product and a completed purchase of a
        // different product; neither should make the app premium.
        BillingClient.ownedPurchases.add(new Purchase("com.top.weather.remove_ads", Purchase.PurchaseState.PENDING));
        BillingClient.ownedPurchases.add(new Purchase("com.top.weather.remove_ads.def", Purchase.PurchaseState.PURCHASED));
        host.start();
        host.click(R.id.nav_pro_version);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.text_no_thank));
        // Declining stores a positive last_interval_time.
        assertTrue(AppPreferences.getInstance().getLong("last_interval_time", 0) > 0);
        host.click(R.id.nav_pro_version);
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.text_price));
        assertFalse(MyApplication.isPremium);
        assertEquals(View.VISIBLE, host.view(R.id.fl_ad_banner).getVisibility());
        // Premium turns on only after that product itself is bought and the app restarts; then the
        // banner and the menu entry are hidden.
        BillingClient.ownedPurchases.add(new Purchase("com.top.weather.remove_ads", Purchase.PurchaseState.PURCHASED));
        host.restart();
        assertTrue(MyApplication.isPremium);
        assertEquals(View.GONE, host.view(R.id.fl_ad_banner).getVisibility());
        assertEquals(View.GONE, host.view(R.id.nav_pro_version).getVisibility());
    }

    @Test
    public void drawerExtrasStartTheirIntents() {
        host.start();
        host.click(R.id.nav_feedback);
        // Feedback and share go through a chooser, so the real intent is in its EXTRA_INTENT. More
        // apps starts its intent directly.
        assertEquals("mailto:support@mail.example", chosen().getDataString());
        host.click(R.id.nav_shareApp);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith(host.app.getPackageName()));
        host.click(R.id.nav_more_app);
        assertEquals("market://details?id=com.videoshow.videomaker.videoeditor.slideshow",
                shadowOf(host.activity()).getNextStartedActivity().getDataString());
        DrawerLayout drawer = host.view(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once. Closing does animate, so settle
        // runs the slide.
        drawer.openDrawer(GravityCompat.START, false);
        host.click(R.id.text_close);
        host.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private Intent chosen() {
        // Consumes the next started activity, so each call reads a new one.
        return shadowOf(host.activity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void backClosesTheDrawerThenTheScreenThenAsksBeforeLeaving() {
        host.start();
        DrawerLayout drawer = host.view(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back first closes the drawer, then leaves the widgets screen for the main one, and
        // finally asks before leaving. The activity finishes only after the dialog's positive
        // button is pressed.
        host.activity().onBackPressed();
        host.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        host.click(R.id.nav_widgets);
        assertTrue(host.top() instanceof ExitAdController);
        host.activity().onBackPressed();
        host.idle(100);
        assertTrue(host.top() instanceof MainFragment);
        host.activity().onBackPressed();
        assertFalse(host.activity().isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle(20);
        assertTrue(host.activity().isFinishing());
    }

    private void search(String text) {
        TextView search = host.view(R.id.edit_search);
        search.setText(text);
        // Fires the keyboard's search action, as pressing search would, and then waits for
        // results.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.idle(500);
    }

    private View row(int list, int index) {
        return ((ViewGroup) host.view(list)).getChildAt(index);
    }

    private int pages() {
        // One page per place, counting the home page: 1 at start and 3 after two places are added.
        return ((ViewPager) host.view(R.id.view_pager)).getAdapter().getCount();
    }

    @Test
    public void placesAreSearchedAddedShownRemovedAndKept() {
        host.start();
        host.click(R.id.nav_manager_location);
        search("nowhere");
        // A query with no match leaves the results list empty.
        assertEquals(0, ((ViewGroup) host.view(R.id.layout_results)).getChildCount());
        search("os");
        host.click(row(R.id.layout_results, 0));
        search("tok");
        host.click(row(R.id.layout_results, 0));
        assertEquals(3, pages());
        // Saved row 1 is the second added place; clicking it shows Tokyo on the main screen.
        host.click(row(R.id.layout_saved, 1));
        assertEquals("Tokyo", host.text(R.id.text_location));
        host.click(R.id.nav_manager_location);
        // A long click on saved row 0 removes the first added place, which leaves 2 pages.
        row(R.id.layout_saved, 0).performLongClick();
        host.idle(500);
        assertEquals(2, pages());
        host.activity().onBackPressed();
        host.idle(100);
        // Page fragment 1 shows 48°F, in °F because this test never changes the unit.
        assertEquals("48°F", ((TextView) host.top().getChildFragmentManager().getFragments().get(1).requireView().findViewById(R.id.text_temperature))
                .getText().toString());
        // After the restart the removal still holds: there are two pages and Tokyo is first in the
        // stored list.
        host.restart();
        assertEquals(2, pages());
        assertEquals("Tokyo", WeatherUtils.getSavedLocations(host.app).get(0).locationName);
    }
}
