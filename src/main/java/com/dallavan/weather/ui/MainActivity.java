/*
 * Shows the app's main screen: a setup fragment on first run, otherwise the main fragment. It also
 * works out the "home" location and hands it to MainFragment or to WeatherService. Location is
 * tried in a fallback chain: a cached model if it was saved within the last minute, then the fused
 * provider after a settings check, then the platform network provider, and finally an IP-based
 * lookup. The chain shares state through homeLocation, ipLookupTried and skipNextLoading, and
 * other code reports results back through the static messageHandler. initLocationClients must run
 * before initMainScreen or any location method, because those methods use the clients it creates.
 * Ads, in-app billing and the wallpaper are also managed here.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallavan.core.AdHelper;
import com.dallavan.core.CoreManager;
import com.dallavan.core.DialogHelper;
import com.dallavan.core.NativeAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.billing.BillingManager;
import com.dallavan.weather.billing.ProductIds;
import com.dallavan.weather.utils.AppLogger;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.InterstitialAdManager;
import com.dallavan.weather.utils.WeatherUtils;
import com.dallavan.weather.services.WeatherService;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.top.weather.forecast.accu.R;

import java.lang.ref.WeakReference;
import java.util.List;

import lib.net.http.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UnitSetupListener so that SetupUnitValueFragment can call onSetupComplete, which
 * builds the main screen.
 */
public class MainActivity extends AppCompatActivity implements SetupUnitValueFragment.UnitSetupListener {

  private static final String LOG_TAG = "WeatherApp";

  /**
   * Preferred interval in milliseconds for the fused location request; FASTEST_INTERVAL caps how
   * often updates may arrive.
   */
  private static final long LOCATION_INTERVAL = 10000;

  private static final int REQUEST_WIFI_SETTINGS = 101;
  /**
   * Message codes that other code posts to messageHandler; handleMessage in initMainScreen maps
   * each one to a reload, a silent reload or a fallback.
   */
  public static final int MSG_LOCATION_FOUND = 122;
  public static final int MSG_LOCATION_FAILED = 123;
  public static final int MSG_LOCATION_NOT_FOUND = 124;

  /**
   * Created in initMainScreen and nulled in onDestroy, so senders see null before the main screen
   * exists and after destruction.
   */
  public static Handler messageHandler;
  /**
   * True only between onStart and onStop.
   */
  public static boolean isForeground;

  private WeatherService weatherService;
  /**
   * Set only by the connection callback, not by bindService itself, so it stays false until the
   * service has actually connected; the fused location callback ignores results while it is false.
   */
  private boolean serviceBound = false;
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      WeatherService.ServiceBinder binder = (WeatherService.ServiceBinder) service;
      weatherService = binder.getService();
      serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      serviceBound = false;
    }
  };

  /**
   * Home location model with id 0 and type "home"; loadHomeLocation may replace the whole object
   * with one parsed from preferences, so references to it can go stale.
   */
  private LocationModel homeLocation;
  private Location lastLocation;
  /**
   * Set when an IP lookup starts and cleared when location updates are requested;
   * MSG_LOCATION_NOT_FOUND uses it to fall back to IP only once per attempt.
   */
  private boolean ipLookupTried;

  private LocationManager locationManager;
  private LocationListener locationListener;
  private FusedLocationProviderClient fusedLocationClient;
  private LocationRequest locationRequest;
  private SettingsClient settingsClient;
  private LocationSettingsRequest locationSettingsRequest;
  private LocationCallback locationCallback;

  private BroadcastReceiver timeTickReceiver;

  private View loadingView;
  private ImageView wallpaperView;
  /**
   * One-shot flag consumed by whichever of showLoading or showNoNetworkDialog runs next,
   * suppressing that one call.
   */
  private boolean skipNextLoading;

  private InterstitialAdManager fullAdManager;
  private NativeAdHelper nativeAdHelper;
  private FirebaseRemoteConfig remoteConfig;
  /**
   * Seeded with the current time in milliseconds, so the even/odd parity that showInterstitialAd
   * tests starts at an arbitrary value.
   */
  private long adShowCounter;
  private BillingManager billingManager;
  private SkuDetails removeAdsProduct;
  /**
   * Empty until queryProducts fills them; showPurchaseDialog leaves the layout's text when a price
   * is empty.
   */
  private String removeAdsPrice = "";
  private String removeAdsDefaultPrice = "";
  private AppPreferences prefs;

  /**
   * Indexed directly by a non-negative wallpaper number in setWallpaper.
   */
  static int[] wallpaperIds = {
      R.drawable.wallpaper0,
      R.drawable.wallpaper1,
      R.drawable.wallpaper2,
      R.drawable.wallpaper3,
      R.drawable.wallpaper4,
      R.drawable.wallpaper5,
      R.drawable.wallpaper6,
      R.drawable.wallpaper7,
      R.drawable.wallpaper8,
      R.drawable.wallpaper9,
      R.drawable.wallpaper10,
      R.drawable.wallpaper11};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    prefs = AppPreferences.getInstance();

    // Remote config must be ready before the native ad builder reads displayDoNotShowAgain; a
    // value of 1 enables that option.
    initRemoteConfig();
    initBilling();
    nativeAdHelper =
        new NativeAdHelper.NativeAdBuilder(
            this,
            getString(R.string.ad_native_advanced_id),
            this::finish)
            .setPremium(MyApplication.isPremium)
            .setShowDoNotShowAgain(remoteConfig.getLong("displayDoNotShowAgain") == 1)
            .build();
    // Interstitial ads are loaded only for non-premium users, so fullAdManager stays null for
    // premium users.
    if (!MyApplication.isPremium) {
      adShowCounter = System.currentTimeMillis();
      AdHelper.loadInterstitial(this, getString(R.string.admob_full_id));
      fullAdManager = new InterstitialAdManager.InterstitialAdBuilder(this)
          .setAdUnitId(getString(R.string.facebook_full_ad_id))
          .setOnAdClosedListener(this::onAdDismissed)
          .build();
      fullAdManager.loadAd();
    }

    loadingView = findViewById(R.id.layout_loading);

    wallpaperView = findViewById(R.id.iv_wallpaper);
    // The default -1 hides the wallpaper view; see setWallpaper for how the numbers are handled.
    setWallpaper(prefs.getInt("wallpaper_number", -1));

    // Creates the location clients before either branch below, because initMainScreen starts
    // location work right away.
    initLocationClients();
    // The setup flag defaults to true, so the setup fragment shows until its completion callback
    // leads to initMainScreen.
    if (prefs.getBoolean("setup_unit_value", true)) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.layout_main, SetupUnitValueFragment.newInstance(this))
          .commit();
    } else {
      initMainScreen();
    }
  }

  @Override
  protected void onDestroy() {
    // The receiver exists only after initMainScreen has run, hence the null check.
    if (timeTickReceiver != null) {
      unregisterReceiver(timeTickReceiver);
    }

    // Clears the static handler so posts that arrive after destruction find null and are not
    // delivered to this activity.
    messageHandler = null;
    wallpaperView.setImageBitmap(null);
    locationManager.removeUpdates(locationListener);
    fusedLocationClient.removeLocationUpdates(locationCallback);

    Log.d(LOG_TAG, "Destroying helper.");
    if (billingManager != null) {
      billingManager.destroy();
    }
    if (fullAdManager != null) {
      fullAdManager.destroy();
    }
    AdHelper.release();
    CoreManager.getInstance().release();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    // Binding gives the direct service reference; starting the service as well keeps it alive
    // after onStop unbinds.
    super.onStart();
    isForeground = true;
    Intent intent = new Intent(this, WeatherService.class);
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    startService(intent);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Unbinds only if the connection callback marked the service bound, then clears the flag
    // itself, because onServiceDisconnected is not called for a normal unbind.
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
    isForeground = false;
  }

  public void stopWeatherUpdates() {
    // Does nothing until the service has connected.
    if (weatherService != null) {
      weatherService.setUpdating(false);
    }
  }

  private boolean hasFineLocationPermission() {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  @SuppressLint("MissingPermission")
  public void requestLocationUpdates() {
    // Clears the IP-attempt flag so a later MSG_LOCATION_NOT_FOUND may try the IP lookup again.
    ipLookupTried = false;
    showLoading();
    settingsClient.checkLocationSettings(locationSettingsRequest)
     .addOnSuccessListener(this, locationSettingsResponse -> {
       AppLogger.debug(LOG_TAG, "location setting success");
       // Updates are delivered on the calling thread's looper, which is the main thread when
       // called from the UI.
       fusedLocationClient.requestLocationUpdates(locationRequest,
           locationCallback, Looper.myLooper());
     })
     .addOnFailureListener(this, e -> {
       int statusCode = ((ApiException) e).getStatusCode();
       AppLogger.debug(LOG_TAG, "location setting fail " + statusCode);
       switch (statusCode) {
         // The system dialog's answer comes back in onActivityResult under
         // REQUEST_RESOLVE_LOCATION.
         case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
           try {
             ResolvableApiException rae = (ResolvableApiException) e;
             rae.startResolutionForResult(MainActivity.this,
                 REQUEST_RESOLVE_LOCATION);
           } catch (IntentSender.SendIntentException | ClassCastException sie) {
           }
           break;
         case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
           requestIpLocation();
           break;
         // Any other failure falls back to the platform network provider, with updates every 2000
         // ms and a minimum distance of 0 m; the listener removes itself after its first fix.
         default:
           ipLookupTried = false;
           locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
           break;
       }
     });
  }

  public void removeLocationUpdates() {
    // Stops the fused updates; the completion listener does nothing.
    fusedLocationClient.removeLocationUpdates(locationCallback)
       .addOnCompleteListener(this, task -> {
       });
  }

  public void refreshWeatherService() {
    if (weatherService != null) {
      weatherService.refresh();
    }
  }

  /**
   * Sends homeLocation either to the main fragment or to the service, and records when a fresh fix
   * was obtained.
   */
  public void updateHomeWeather() {
    AppLogger.info(LOG_TAG, "updateHomeWeather");
    // State 0 marks a freshly resolved location, and only that state stamps the time that
    // loadHomeLocation uses for its 60-second cache; cached (1) and far-away (2) states leave the
    // stamp alone.
    if (homeLocation.locationState == 0) {
      prefs.putLong("last_time_get_home_location", System.currentTimeMillis());
    }
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
    // When the main fragment is shown it takes the location directly; otherwise the service
    // receives it through a "action_weather_home" intent.
    if (fragment instanceof MainFragment) {
      ((MainFragment) fragment).replaceFirstLocation(homeLocation);
    } else {
      Intent intent = new Intent(this, WeatherService.class);
      intent.putExtra("LocationModel", homeLocation);
      intent.setAction("action_weather_home");
      startService(intent);
    }
  }

  /**
   * Holds the activity only weakly, so a finished activity is not kept alive and the result is
   * simply dropped if it has gone.
   */
  private static class IpLocationTask extends AsyncTask<Void, Void, String> {

    private final WeakReference<MainActivity> activityRef;

    IpLocationTask(MainActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(Void... voids) {
      // Runs off the main thread and returns the raw JSON body from a public IP geolocation
      // service; parseIpLocation handles an empty result.
      return HttpUtils.get("http://ip-api.com/json");
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      MainActivity activity = activityRef.get();
      if (activity != null) {
        activity.parseIpLocation(s);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_RESOLVE_LOCATION:
        if (resultCode == RESULT_OK) {
          loadHomeLocation(false);
        } else {
          requestIpLocation();
        }
        break;
      // This code comes from the permission rationale dialog shown by requestLocationPermission.
      case REQUEST_PERMISSION_RESULT:
        if (hasFineLocationPermission()) {
          checkLocationAndFetch();
        } else {
          requestIpLocation();
        }
        break;
      case REQUEST_LOCATION_SETTING:
        if (isLocationEnabled()) {
          requestLocationUpdates();
        } else {
          requestIpLocation();
        }
        break;
      case REQUEST_WIFI_SETTINGS:
        // When Wi-Fi settings return with a connection, the banner ad is destroyed and the
        // location is reloaded with the GPS prompt allowed; otherwise only a toast is shown.
        if (WeatherUtils.isNetworkConnected(this)) {
          Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
          if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).destroyBannerAd();
          }
          loadHomeLocation(true);
        } else {
          Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
    if (fragment instanceof ExitAdController) {
      ((ExitAdController) fragment).handleBack();
      return;
    }
    if (fragment instanceof SetupUnitValueFragment) {
      finish();
      return;
    }
    if (fragment instanceof MainFragment && ((MainFragment) fragment).closeDrawer()) {
      return;
    }
    // Premium users get an ad-free exit dialog and leave at once if it cannot be shown; other
    // users get an interstitial only when the exit dialog with an ad reports true, and otherwise
    // the activity finishes.
    if (MyApplication.isPremium) {
      if (!nativeAdHelper.showExitDialog()) {
        finish();
      }
    } else {
      if (nativeAdHelper.showExitDialogWithAd()) {
        showInterstitialAd();
      } else {
        finish();
      }
    }
  }

  private void onAdDismissed() {
  }

  @Override
  public void onSetupComplete() {
    initMainScreen();
  }

  /**
   * Expects keys lat, lon, city and country; for example
   * {"lat":1.5,"lon":2.5,"city":"A","country":"B"} sets those coordinates and the city name "A,
   * B". locationState is left as loadHomeLocation set it, so after a reload it is 0 and the time
   * stamp is written.
   */
  private void parseIpLocation(String output) {
    // An empty or null body, including an offline request, just hides the loading view.
    if (TextUtils.isEmpty(output)) {
      hideLoading();
      return;
    }
    try {
      JSONObject jsonObj = new JSONObject(output);
      homeLocation.setLatitude(jsonObj.getDouble("lat"));
      homeLocation.setLongitude(jsonObj.getDouble("lon"));
      homeLocation.cityName = jsonObj.getString("city") + ", " + jsonObj.getString("country");
      updateHomeWeather();
      // Only the city part is stored, without the country.
      prefs.putString("cur_city_name", jsonObj.getString("city"));
    } catch (JSONException e) {
      e.printStackTrace();
      hideLoading();
    }
  }

  @SuppressLint("RestrictedApi")
  private void initLocationClients() {
    homeLocation = new LocationModel();
    homeLocation.setId(0);
    homeLocation.setType("home");
    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    // One-shot listener for the platform provider: it applies the first non-null fix and then
    // unregisters itself.
    locationListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
        if (location != null) {
          AppLogger.debug(LOG_TAG, "onLocationChanged");
          // The distance check runs before the coordinates are overwritten, because isFarFromHome
          // compares against the current homeLocation coordinates.
          if (isFarFromHome(location.getLatitude(), location.getLongitude())) {
            homeLocation.locationState = 2;
          }
          homeLocation.setLatitude(location.getLatitude());
          homeLocation.setLongitude(location.getLongitude());
          String cityName =
              WeatherUtils.getCityName(getApplicationContext(), homeLocation.getLatitude(), homeLocation.getLongitude());
          // Keeps the previous city name when reverse geocoding returns nothing.
          if (!TextUtils.isEmpty(cityName)) {
            homeLocation.cityName = cityName;
          }
          updateHomeWeather();
          locationManager.removeUpdates(locationListener);
        }
      }

      @Override
      public void onProviderDisabled(String provider) {
        AppLogger.info(LOG_TAG, "onProviderDisabled");
        // A disabled provider sends the chain to the IP lookup.
        requestIpLocation();
      }

      @Override
      public void onProviderEnabled(String provider) {
        AppLogger.info(LOG_TAG, "onProviderEnabled");
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
        AppLogger.info(LOG_TAG, "onStatusChanged");
      }
    };

    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    settingsClient = LocationServices.getSettingsClient(this);
    locationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        AppLogger.debug(LOG_TAG, "onLocationResult");
        // Results that arrive before the service has connected are ignored, and updates keep
        // running until a later result is accepted.
        if (serviceBound) {
          lastLocation = locationResult.getLastLocation();
          if (isFarFromHome(lastLocation.getLatitude(), lastLocation.getLongitude())) {
            homeLocation.locationState = 2;
          }
          homeLocation.setLatitude(lastLocation.getLatitude());
          homeLocation.setLongitude(lastLocation.getLongitude());
          String cityName =
              WeatherUtils.getCityName(getApplicationContext(), homeLocation.getLatitude(), homeLocation.getLongitude());
          if (!TextUtils.isEmpty(cityName)) {
            homeLocation.cityName = cityName;
          }
          updateHomeWeather();
          removeLocationUpdates();
        }
      }

      @Override
      public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
        // When the fused provider reports no location, the chain switches to the IP lookup and the
        // fused updates are stopped.
        if (!locationAvailability.isLocationAvailable()) {
          AppLogger.debug(LOG_TAG, "onLocationAvailability");
          requestIpLocation();
          removeLocationUpdates();
        }
      }
    };
    // High-accuracy request used both for the settings check and for the fused updates.
    locationRequest = new LocationRequest();
    locationRequest.setInterval(LOCATION_INTERVAL);
    locationRequest.setFastestInterval(FASTEST_INTERVAL);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(locationRequest);
    locationSettingsRequest = builder.build();
  }

  @SuppressLint("HandlerLeak")
  private void initMainScreen() {
    getSupportFragmentManager().beginTransaction()
       .replace(R.id.layout_main, new MainFragment())
       .commit();

    // With permission already granted, loading starts at once with the GPS prompt allowed;
    // otherwise the Dexter request decides the path.
    if (hasFineLocationPermission()) {
      loadHomeLocation(true);
    } else {
      Dexter.withActivity(this)
          .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
          .withListener(new BasePermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
              super.onPermissionDenied(response);
              // On denial the IP lookup is used only when online; offline, the network dialog is
              // shown instead.
              if (WeatherUtils.isNetworkConnected(getApplicationContext())) {
                requestIpLocation();
              } else {
                showNoNetworkDialog();
              }
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
              super.onPermissionGranted(response);
              loadHomeLocation(true);
            }
          }).check();
    }

    // ACTION_TIME_TICK arrives once a minute, and each tick refreshes the current page of the main
    // fragment.
    timeTickReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof MainFragment) {
          ((MainFragment) fragment).refreshCurrentFragment();
        }
      }
    };
    registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

    // The no-argument Handler binds to the looper of the creating thread, which is the main thread
    // here, so messages run on the UI thread.
    messageHandler = new Handler() {
      @Override
      public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
          case MSG_LOCATION_FOUND:
            loadHomeLocation(false);
            break;
          case MSG_LOCATION_FAILED:
            // Sets the one-shot flag so that the reload which follows skips its first loading view
            // or no-network dialog.
            skipNextLoading = true;
            loadHomeLocation(false);
            break;
          case MSG_LOCATION_NOT_FOUND:
            AppLogger.debug(LOG_TAG, "find location key failed");
            // Falls back to the IP lookup only if location is enabled and no IP lookup has been
            // tried yet; otherwise it stops every loading indicator and tells the user that no
            // data was found.
            if (isLocationEnabled() && !ipLookupTried) {
              requestIpLocation();
            } else {
              hideLoading();
              Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
              if (fragment instanceof MainFragment) {
                WeatherFragment weatherFragment = ((MainFragment) fragment).getCurrentFragment();
                if (weatherFragment != null) {
                  weatherFragment.setLoading(false);
                }
              }
              showNoDataDialog();
            }
            break;
          default:
            break;
        }
        super.handleMessage(msg);
      }
    };
  }

  private void showNoDataDialog() {
    // Offline, a toast about the missing network is shown instead of the no-data dialog.
    if (WeatherUtils.isNetworkConnected(getApplicationContext())) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
              .setTitle(R.string.title_no_data)
              .setMessage(R.string.msg_no_data)
              .setPositiveButton(android.R.string.ok, null);

      builder.create().show();
    } else {
      Toast.makeText(
          getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
    }
  }

  private static final long FASTEST_INTERVAL = 5000;
  private static final int REQUEST_LOCATION_SETTING = 100;
  private static final int REQUEST_RESOLVE_LOCATION = 102;
  private static final int REQUEST_PERMISSION_RESULT = 103;

  /**
   * check location setting and request location updates
   */
  private void checkLocationAndFetch() {
    // Network is checked before the location providers, so an offline device gets the network
    // dialog even when GPS is off.
    if (WeatherUtils.isNetworkConnected(this)) {
      if (isLocationEnabled()) {
        requestLocationUpdates();
      } else {
        showGpsDisabledDialog();
      }
    } else {
      showNoNetworkDialog();
    }
  }

  private void requestIpLocation() {
    // Offline the call does nothing: no loading view is shown and the flag stays unchanged.
    if (WeatherUtils.isNetworkConnected(this)) {
      AppLogger.debug(LOG_TAG, "getLocationFromIp");
      showLoading();
      ipLookupTried = true;
      //noinspection deprecation
      new IpLocationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  public void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Unlike initMainScreen, a denial here shows a rationale dialog; its result returns under
   * REQUEST_PERMISSION_RESULT, and its callback falls back to the IP lookup.
   */
  public void requestLocationPermission() {
    if (hasFineLocationPermission()) {
      checkLocationAndFetch();
    } else {
      Dexter.withActivity(this)
          .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
          .withListener(new BasePermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
              super.onPermissionDenied(response);
              DialogHelper.showRationale(
                  MainActivity.this,
                  REQUEST_PERMISSION_RESULT,
                  (dialog, which) -> requestIpLocation());
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
              super.onPermissionGranted(response);
              checkLocationAndFetch();
            }
          }).check();
    }
  }

  public boolean isLocationEnabled() {
    // True if either the GPS or the network provider is enabled.
    return locationManager.isProviderEnabled(
        LocationManager.GPS_PROVIDER)
        || locationManager.isProviderEnabled(
        LocationManager.NETWORK_PROVIDER);
  }

  public void showGpsDisabledDialog() {
    // The dialog cannot be dismissed without a choice: OK opens the location settings, which
    // return under REQUEST_LOCATION_SETTING, and Cancel goes to the IP lookup.
    AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
            .setMessage(R.string.msg_enable_gps)
            .setCancelable(false)
            .setPositiveButton(
                android.R.string.ok,
                (dialog, which) -> {
                  Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                  startActivityForResult(intent, REQUEST_LOCATION_SETTING);
                })
            .setNegativeButton(
                android.R.string.cancel,
                (dialog, which) -> requestIpLocation());

    dialogBuilder.create().show();
  }

  public void showNoNetworkDialog() {
    // Consumes the one-shot flag set by MSG_LOCATION_FAILED, so the dialog is skipped exactly
    // once.
    if (skipNextLoading) {
      skipNextLoading = false;
      return;
    }
    AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
            .setTitle(R.string.network_not_found)
            .setMessage(R.string.msg_network_not_found)
            .setCancelable(false)
            .setPositiveButton(
                android.R.string.ok,
                (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> requestIpLocation());
    dialogBuilder.create().show();
  }

  public void maybeShowPurchaseDialog() {
    if (!MyApplication.isPremium) {
      // last_interval_time defaults to 0 and is updated only by "no thanks", so until then every
      // call qualifies. Once it is set, calls within 259200000 ms (72 hours) of it are ignored.
      if (System.currentTimeMillis() - prefs.getLong("last_interval_time", 0L) >= 259200000) {
        int displayCount = prefs.getInt("display_count", 1);
        // display_count starts at 1 and rises on every qualifying call, so the dialog appears on
        // counts 3, 6, 9 and so on; the first two calls only advance the counter.
        if (displayCount % 3 == 0) {
          showPurchaseDialog();
        }
        prefs.putInt("display_count", displayCount + 1);
      }
    }
  }

  @SuppressLint("SetTextI18n")
  public void showPurchaseDialog() {
    View view =
        LayoutInflater.from(this).inflate(R.layout.dialog_in_app_purchase, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(view);
    Dialog dialog = builder.create();
    TextView textPriceNew = view.findViewById(R.id.text_price);
    // Shows the purchase price with the buy label once queryProducts has supplied it.
    if (!removeAdsPrice.isEmpty()) {
      textPriceNew.setText(getString(R.string.lib_rate_buy) + " " + removeAdsPrice);
    }
    TextView textPriceDef = view.findViewById(R.id.text_price_def);
    if (!removeAdsDefaultPrice.isEmpty()) {
      textPriceDef.setText(removeAdsDefaultPrice);
      // The reference price is struck through so it reads as the old price beside the current one.
      textPriceDef.setPaintFlags(textPriceDef.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      textPriceDef.setVisibility(View.VISIBLE);
    } else {
      textPriceDef.setVisibility(View.GONE);
    }
    TextView textNoThank = view.findViewById(R.id.text_no_thank);
    textNoThank.setText(
        Html.fromHtml("<u>" + getString(R.string.lib_rate_dialog_no) + "</u>"));
    textNoThank.setOnClickListener(
        v -> {
          prefs.putLong("last_interval_time", System.currentTimeMillis());
          dialog.dismiss();
        });
    // Tapping the price starts the purchase flow and closes the dialog without updating
    // last_interval_time.
    view.findViewById(R.id.text_price).setOnClickListener(v -> {
      purchaseRemoveAds();
      dialog.dismiss();
    });
    dialog.show();
  }

  private void purchaseRemoveAds() {
    // Passes the product details that queryProducts stored for the remove-ads product.
    billingManager.initiatePurchaseFlow(removeAdsProduct);
  }

  private void initRemoteConfig() {
    remoteConfig = FirebaseRemoteConfig.getInstance();
  }

  private void queryProducts() {
    // Queries the in-app products; each returned entry either supplies the purchasable product and
    // its price, or the reference price shown struck through.
    billingManager.querySkuDetailsAsync(
        "inapp",
        ProductIds.getSkus(),
        (billingResult, skuDetailsList) -> {
          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
              && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
              String sku = skuDetails.getSku();
              String price = skuDetails.getPrice();
              // Each entry is matched against the remove-ads product and its reference price.
              if ("com.top.weather.remove_ads".equals(sku)) {
                removeAdsProduct = skuDetails;
                removeAdsPrice = price;
                continue;
              }
              if ("com.top.weather.remove_ads.def".equals(sku)) {
                removeAdsDefaultPrice = price;
              }
            }
          }
        });
  }

  private void initBilling() {
    billingManager = new BillingManager(this, new BillingManager.BillingListener() {
      @Override
      public void onConsumeFinished(String message, int responseCode) {
      }

      @Override
      public void onBillingClientSetupFinished() {
        // Products can be queried only after the billing client has finished setup.
        queryProducts();
      }

      @Override
      public void onPurchasesUpdated(List<Purchase> purchases) {
        AppLogger.info(LOG_TAG, "onPurchasesUpdated");
        // Premium is first cleared and then granted again from the list, so an update with no
        // qualifying purchase removes premium.
        MyApplication.isPremium = false;
        prefs.putBoolean("is_premium", false);
        for (Purchase purchase : purchases) {
          // Only a completed purchase of the remove-ads product grants premium.
          if ("com.top.weather.remove_ads".equals(purchase.getSku())
              && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AppLogger.debug(LOG_TAG, "You are Premium! Congratulations!!!");
            MyApplication.isPremium = true;
            prefs.putBoolean("is_premium", true);
            // The main fragment then refreshes its units and hides its ads at once, without
            // waiting for a restart.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
            if (fragment instanceof MainFragment) {
              MainFragment mainFragment = (MainFragment) fragment;
              mainFragment.refreshFragmentUnits();
              mainFragment.hideAds();
            }
          }
        }
      }
    });
  }

  public void showInterstitialAd() {
    if (MyApplication.isPremium) {
      return;
    }
    // Every call advances the counter. An option of 1 always shows an ad, 0 shows one on even
    // counts, and any other value never does; for example, counter 1000 becomes 1001 and is
    // skipped, and the next call at 1002 shows an ad.
    adShowCounter++;
    long adsOption = remoteConfig.getLong("always_show_full_ads");
    if (adsOption == 1 || (adsOption == 0 && adShowCounter % 2 == 0)) {
      // The fullAdManager ad is tried first, and AdHelper's interstitial is used only when that ad
      // is absent or not shown.
      if (fullAdManager != null && fullAdManager.showAd()) {
        return;
      }
      AdHelper.showInterstitial();
    }
  }

  public void showLoading() {
    // Consumes the one-shot flag, so this single loading display is skipped.
    if (skipNextLoading) {
      skipNextLoading = false;
      return;
    }
    loadingView.setVisibility(View.VISIBLE);
  }

  /**
   * Resets the state to 0 (fresh), then either reuses a recent cached model or runs the live
   * lookup chain; the flag only controls whether the GPS prompt may appear.
   */
  public void loadHomeLocation(boolean showEnableGpsDialog) {
    homeLocation.locationState = 0;
    long timeDiffFromLast = System.currentTimeMillis() - prefs.getLong("last_time_get_home_location", 0L);
    // Reuses the saved model only if a fresh fix was stamped less than 60000 ms ago; for example,
    // a stamp 30 s old takes the cached path, and one 90 s old goes to a new lookup.
    if (timeDiffFromLast < 60000L) {
      String json = prefs.getString("home_location_model", null);
      if (!TextUtils.isEmpty(json)) {
        try {
          homeLocation = WeatherUtils.parseLocationModel(json);
          // Cached models get state 1, so updateHomeWeather will not refresh the time stamp and
          // the cache still expires 60 s after the original fix.
          homeLocation.locationState = 1;
          // A cached model without a location key falls through to the live lookup, as does JSON
          // that fails to parse.
          if (!TextUtils.isEmpty(homeLocation.getLocationKey())) {
            updateHomeWeather();
            if (weatherService != null) {
              weatherService.reload();
            }
            if (!WeatherUtils.isNetworkConnected(this)) {
              showNoNetworkDialog();
            } else if (hasFineLocationPermission()
                && !isLocationEnabled()
                && showEnableGpsDialog) {
              showGpsDisabledDialog();
            }
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    // Live chain: offline shows the network dialog; without permission or with location off and no
    // prompt allowed it goes to the IP lookup; otherwise it requests location updates or shows the
    // GPS prompt.
    if (WeatherUtils.isNetworkConnected(this)) {
      if (hasFineLocationPermission()) {
        if (isLocationEnabled()) {
          requestLocationUpdates();
        } else {
          if (showEnableGpsDialog) {
            showGpsDisabledDialog();
          } else {
            requestIpLocation();
          }
        }
      } else {
        requestIpLocation();
      }
    } else {
      showNoNetworkDialog();
    }
  }

  public void setWallpaper(int wallpaperNumber) {
    // A value of -2 shows the custom bitmap and leaves the view unchanged if none loads; any other
    // negative value hides the view; a value of 0 or more selects from wallpaperIds.
    if (wallpaperNumber < 0) {
      if (wallpaperNumber == -2) {
        Bitmap mainWallpaperBitmap = WeatherUtils.loadCustomWallpaper(this);
        if (mainWallpaperBitmap != null) {
          wallpaperView.setImageBitmap(mainWallpaperBitmap);
          wallpaperView.setVisibility(View.VISIBLE);
        }
      } else {
        wallpaperView.setVisibility(View.GONE);
      }
    } else {
      wallpaperView.setVisibility(View.VISIBLE);
      wallpaperView.setImageResource(wallpaperIds[wallpaperNumber]);
    }
  }

  private boolean isFarFromHome(double latitude, double longitude) {
    // With no home model every position counts as far.
    if (homeLocation == null) {
      return true;
    }
    Location point = new Location("point A");
    point.setLatitude(latitude);
    point.setLongitude(longitude);

    Location homePoint = new Location("point B");
    homePoint.setLatitude(homeLocation.getLatitude());
    homePoint.setLongitude(homeLocation.getLongitude());

    // Straight-line distance in meters; more than 20000 (20 km) counts as far, so a fix 25 km away
    // returns true and one 5 km away returns false.
    float distanceMeter = point.distanceTo(homePoint);
    AppLogger.info(LOG_TAG, distanceMeter + "m");
    return distanceMeter > 20000;
  }
}
