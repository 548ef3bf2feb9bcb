/*
 * Runs the app's main screen. On creation it starts the ad networks and billing, shows a one-time
 * hint and reads a string from Firebase. It then looks up the device IP and, whether or not that
 * succeeds, fetches events, categories, ad settings and configuration from the API into shared
 * AppData fields. The reply decides the next screen: a live flag leads to an optional timed splash
 * driven by configuration keys and then the Events fragment and banners, a non-live flag leads to
 * a refresh-or-exit dialog, and errors go straight to Events. A bottom navigation bar swaps the
 * Events, Categories and More fragments, with AppData.fragName and AppData.backToFragName
 * recording the current tab and the back target that both the slide animations and onBackPressed
 * depend on.
 */
package com.valtenex.tv.hd.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.valtenex.tv.hd.BuildConfig;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.billing.BillingManager;
import com.valtenex.tv.hd.billing.BillingProvider;
import com.valtenex.tv.hd.fragments.FragmentCategories;
import com.valtenex.tv.hd.fragments.FragmentEvents;
import com.valtenex.tv.hd.fragments.FragmentMore;
import com.valtenex.tv.hd.helpers.AdsManager;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.listeners.AdsListener;
import com.valtenex.tv.hd.models.ModelAds;
import com.valtenex.tv.hd.models.ModelAdsLocation;
import com.valtenex.tv.hd.models.ModelCategories;
import com.valtenex.tv.hd.models.ModelConfiguration;
import com.valtenex.tv.hd.models.ModelEvents;
import com.valtenex.tv.hd.models.ModelResponse;
import com.valtenex.tv.hd.network.ApiClient;
import com.valtenex.tv.hd.network.ApiClientIP;
import com.valtenex.tv.hd.network.ApiInterface;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements BillingProvider, AdsListener {
    Context mContext;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread. It is used
     * only for the banner retry loop in setMainFragment, which onDestroy cancels.
     */
    Handler handler = new Handler();
    /**
     * Retry interval in milliseconds for that loop: 10000 means a banner attempt every 10 seconds
     * while AppData.adsData is still null.
     */
    int delay = 10000;
    private BillingManager mBillingManager;
    private TextView splashHeading, splashBody;
    private Button splashButton;
    private RelativeLayout splashLayout;
    private BottomNavigationView bottomNavigationView;
    private ProgressDialog progressDialog;
    private AdsManager adsManager;
    /**
     * Starts true and is overwritten by the server's live flag. It becomes null if the reply
     * carries no flag, and the catch block in getData treats that as a failure.
     */
    private Boolean isLive = true;
    /**
     * AdMob banner from the layout. showBannerAd loads it when an ad entry for the requested
     * location names the AdMob provider.
     */
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Audience Network banner created in code and added to the fbAdView container. It is loaded
     * the same way, for entries naming the Facebook provider.
     */
    private AdView fbAdview;

    /**
     * Every activity launched from here, including the splash button's link, gets the shared enter
     * transition right after it starts.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        Constants.overridePendingTransitionEnter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        init();
    }

    private void init() {
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, Constants.admobAppID);
        // mContext must be set before checkHintDialog runs, because that method reads shared
        // preferences and builds its dialog through it.
        mContext = HomeActivity.this;
        checkHintDialog();
        mBillingManager = new BillingManager(this, HomeActivity.this);
        adsManager = new AdsManager(this);
        adsManager.loadAds(mContext, HomeActivity.this);
        bottomNavigationView = findViewById(R.id.bottom_nav);
        splashLayout = findViewById(R.id.splashLayout);
        splashHeading = findViewById(R.id.splashHeading);
        splashBody = findViewById(R.id.splashBody);
        splashButton = findViewById(R.id.splashButton);
        // getStringDB runs on its own. getDeviceIP starts the chain that ends in getData and the
        // choice of screen, while the navigation and banner listeners are attached in this same
        // call, before any network reply is handled.
        getStringDB();
        getDeviceIP();
        setBottomNavigation();
        adsInitialization();
    }

    /**
     * Fetches the event data with the app's ID, token and version name, and both the reply and the
     * failure path end by showing a screen. With no network, the Events fragment is shown
     * directly, with no live check or splash.
     */
    private void getData() {
        if (Constants.IsNetworkAvailable(HomeActivity.this)) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<ModelResponse> call = apiInterface.getEvents(Constants.URL_ID, Constants.URL_AUTH_TONEK, BuildConfig.VERSION_NAME);
            call.enqueue(new Callback<ModelResponse>() {
                @Override
                public void onResponse(Call<ModelResponse> call, Response<ModelResponse> response) {
                    try {
                        // A non-2xx response leaves body() null, so this line throws and the catch
                        // shows the toast and then the Events tab, as on failure.
                        isLive = response.body().getLive();
                        // Configurations must be stored before checkLiveStatus runs, because
                        // splashScreenMethod reads them from AppData.
                        AppData.configurations = response.body().getConfigurations();
                        if (!isFinishing()) {
                            closeProgressDialog();
                        }
                        // The splash and main-screen steps it triggers are posted to the main
                        // looper. When this callback itself runs on that looper, those steps
                        // execute only after the ad data, events and categories below are stored.
                        checkLiveStatus();
                        AppData.adsData = response.body().getApp_ads();
                        AppData.events = response.body().getEvents();
                        // Events are sorted ascending by the natural order of their priority
                        // value, so lower values come first in the shared list.
                        Collections.sort(AppData.events, new Comparator<ModelEvents>() {
                            @Override
                            public int compare(ModelEvents o1, ModelEvents o2) {
                                return o1.getPriority_status().compareTo(o2.getPriority_status());
                            }
                        });
                        AppData.categories = response.body().getCategories();
                        // Categories get the same ascending priority order before the fragments
                        // read them.
                        Collections.sort(AppData.categories, new Comparator<ModelCategories>() {
                            @Override
                            public int compare(ModelCategories o1, ModelCategories o2) {
                                return o1.getPriority_status().compareTo(o2.getPriority_status());
                            }
                        });
                    } catch (Exception e) {
                        Constants.MakeToast(HomeActivity.this, "An Error occurred. Try again later!");
                        e.printStackTrace();
                        // No body or no live flag: checkLiveStatus chose no screen.
                        if (response.body() == null || isLive == null) onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<ModelResponse> call, Throwable t) {
                    // Posted to the main looper because it touches views. It also handles a bad
                    // reply rerouted from onResponse, so it hides the splash and restores the
                    // navigation bar whatever their state was.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            splashLayout.setVisibility(View.GONE);
                            bottomNavigationView.setVisibility(View.VISIBLE);
                            if (!isFinishing()) {
                                closeProgressDialog();
                            }
                            setMainFragment();
                            // Shows banners for the first location and passes the start
                            // interstitial to the ads manager. setMainFragment has already armed
                            // the retry loop in case ad data is still missing.
                            showBannerAd(Constants.AdsLocation.LOCATION_1.value());
                        }
                    });
                }
            });
        } else {
            // No network: only the Events fragment is shown, without a request, live check or
            // splash.
            setMainFragment();
        }
    }

    // Shows the splash screen when the server reports live, otherwise offers to refresh or exit.
    private void checkLiveStatus() {
        // isLive is a Boolean, so a null value throws on unboxing here. The catch block in getData
        // relies on that to fall back to its failure path.
        if (isLive) {
            splashScreenMethod();
        } else {
            // The dialog cannot be cancelled, so the user must pick Refresh or Exit.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Error!!!")
                    .setMessage("Server Communication Error")
                    .setCancelable(false)
                    .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Refresh repeats only the events request, not the IP lookup, and
                            // opens no new progress dialog.
                            getData();
                        }

                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the framework's back handling directly, skipping this class's
                            // onBackPressed and its exit confirmation.
                            HomeActivity.super.onBackPressed();
                            Constants.overridePendingTransitionExit(HomeActivity.this);
                        }

                    })
                    .show();
        }
    }

    /**
     * Starts AppLovin and Chartboost and wires both banners. The AdMob and Audience Network
     * listeners react the same way when a banner loads.
     */
    private void adsInitialization() {
        AppLovinSdk.initializeSdk(HomeActivity.this);
        Chartboost.startWithAppId(HomeActivity.this, Constants.chartBoostAppID, Constants.chartBoostAppSig);
        Chartboost.onCreate(this);

        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                FragmentManager manager = getSupportFragmentManager();
                FragmentEvents fragmentEvents = (FragmentEvents) manager.findFragmentByTag("Events");
                if (fragmentEvents != null) {
                    // Only a fragment that is currently visible is notified. A fragment shown
                    // later gets no call from this listener.
                    if (fragmentEvents.isVisible()) {
                        fragmentEvents.bannerShown();
                    }
                }
                FragmentCategories fragmentCategories = (FragmentCategories) manager.findFragmentByTag("Categories");
                if (fragmentCategories != null) {
                    if (fragmentCategories.isVisible()) {
                        fragmentCategories.bannerShown();
                    }
                }
                // The same flag is set by the Audience Network listener below, so it records a
                // load from either network, not only AdMob.
                AppData.isAdmobShown = true;

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        // Fixed 50 dp high banner. It exists from startup, but showBannerAd decides when it loads.
        fbAdview = new AdView(this, Constants.fbPlacement_ID_Banner, AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.fbAdView);

        // Add the ad view to your activity layout
        adContainer.addView(fbAdview);

        fbAdview.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, leaving the container empty.
                Log.i("FBAd", "Banner: " + adError.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                FragmentManager manager = getSupportFragmentManager();
                FragmentEvents fragmentEvents = (FragmentEvents) manager.findFragmentByTag("Events");
                if (fragmentEvents != null) {
                    if (fragmentEvents.isVisible()) {
                        fragmentEvents.bannerShown();
                    }
                }
                FragmentCategories fragmentCategories = (FragmentCategories) manager.findFragmentByTag("Categories");
                if (fragmentCategories != null) {
                    if (fragmentCategories.isVisible()) {
                        fragmentCategories.bannerShown();
                    }
                }
                AppData.isAdmobShown = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * The animations treat the tabs as ordered Events, Channels, More from left to right: moving
     * to a tab further right slides in from the right, and moving left slides in from the left.
     */
    private void setBottomNavigation() {
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment fragment;
                        int id = item.getItemId();
                        boolean flag = false;
                        switch (id) {
                            case R.id.bottombaritem_channels:
                                // Reselecting the current tab changes nothing, yet the item stays
                                // selected because the listener still returns true.
                                if (!AppData.fragName.equals("channels")) {
                                    FragmentManager manager = getSupportFragmentManager();
                                    FragmentTransaction ft = manager.beginTransaction();
                                    // The direction depends on the previous tab held in
                                    // AppData.fragName. For example, coming from "events" the new
                                    // tab enters from the right, and coming from "more" it enters
                                    // from the left.
                                    if (AppData.fragName.equals("events")) {
                                        ft.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
                                    } else if (AppData.fragName.equals("more")) {
                                        ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out);
                                    } else if (AppData.fragName.equals("channellist")) {
                                        // From the "channellist" screen, a back target of
                                        // "CHANNELS" slides in from the left, and any other target
                                        // slides in from the right.
                                        if (AppData.backToFragName.equals("CHANNELS")) {
                                            ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out);
                                        } else {
                                            ft.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
                                        }
                                    } else {
                                        ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out);
                                    }
                                    fragment = new FragmentCategories();
                                    ft.replace(R.id.frame_fragmentholder, fragment, "Categories");
                                    ft.commit();
                                    // Recording the new tab and clearing the back target means a
                                    // back press after a tab switch reaches the exit dialog in
                                    // onBackPressed.
                                    AppData.fragName = "channels";
                                    AppData.backToFragName = "";
                                }
                                flag = true;
                                break;
                            case R.id.bottombaritem_events:
                                if (!AppData.fragName.equals("events")) {
                                    FragmentManager events_manager = getSupportFragmentManager();
                                    FragmentTransaction events_ft = events_manager.beginTransaction();
                                    events_ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out);
                                    fragment = new FragmentEvents();
                                    events_ft.replace(R.id.frame_fragmentholder, fragment, "Events");
                                    events_ft.commit();
                                    AppData.fragName = "events";
                                    AppData.backToFragName = "";
                                }
                                flag = true;
                                break;
                            case R.id.bottombaritem_more:
                                if (!AppData.fragName.equals("more")) {
                                    FragmentManager more_manager = getSupportFragmentManager();
                                    FragmentTransaction more_T = more_manager.beginTransaction();
                                    more_T.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
                                    fragment = new FragmentMore();
                                    more_T.replace(R.id.frame_fragmentholder, fragment, "More");
                                    more_T.commit();
                                    AppData.fragName = "more";
                                    AppData.backToFragName = "";
                                }
                                flag = true;
                                break;
                        }
                        // True marks the tapped item selected. An unrecognised item id returns
                        // false, and the selection stays as it was.
                        return flag;
                    }
                });
    }

    /**
     * Only a "showsplash" entry starts any of the posted branches, and each such entry posts its
     * own branch. With a null or empty list, or one without that entry, the main screen is shown
     * at once without a splash.
     */
    private void splashScreenMethod() {
        // Keys are matched without regard to case, both here and in the posted branch.
        boolean hasSplashEntry = false;
        if (AppData.configurations != null)
            for (ModelConfiguration configuration : AppData.configurations)
                hasSplashEntry |= configuration.getKey().equalsIgnoreCase("showsplash");
        if (hasSplashEntry) {
            for (final ModelConfiguration configuration : AppData.configurations) {
                if (configuration.getKey().equalsIgnoreCase("showsplash")) {
                    // Only a value equal to "true", in any case, shows the splash. Any other value
                    // goes straight to the main screen.
                    if (configuration.getValue().equalsIgnoreCase("true")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The navigation bar is hidden while the splash covers the
                                    // screen and is restored when the splash ends.
                                    bottomNavigationView.setVisibility(View.GONE);
                                    int mil = 0;
                                    // Keys apply in list order, so a key listed twice keeps its
                                    // last value. Views for missing keys keep their layout
                                    // defaults. A missing "time" leaves mil at 0, so the close
                                    // runs on the next message. Example: showsplash=true,
                                    // heading=Welcome and time=3 show that heading for 3000 ms.
                                    for (final ModelConfiguration heading : AppData.configurations) {
                                        if (heading.getKey().equalsIgnoreCase("heading")) {
                                            splashHeading.setText(heading.getValue());
                                        }
                                        if (heading.getKey().equalsIgnoreCase("detailtext")) {
                                            splashBody.setText(heading.getValue());
                                        }
                                        if (heading.getKey().equalsIgnoreCase("buttontext")) {
                                            splashButton.setText(heading.getValue());
                                        }
                                        if (heading.getKey().equalsIgnoreCase("showbutton")) {
                                            if (heading.getValue().equalsIgnoreCase("true"))
                                                splashButton.setVisibility(View.VISIBLE);
                                            else
                                                splashButton.setVisibility(View.GONE);
                                        }
                                        if (heading.getKey().equalsIgnoreCase("time")) {
                                            // Converts seconds to milliseconds: a value of "5"
                                            // gives 5000. A non-numeric value throws, and the
                                            // catch below shows the main screen without the
                                            // splash.
                                            mil = Integer.parseInt(heading.getValue()) * 1000;
                                        }
                                        if (heading.getKey().equalsIgnoreCase("buttonlink")) {
                                            // The link is read when the button is tapped, so a
                                            // null or empty value makes the tap do nothing. The
                                            // intent goes through this class's startActivity and
                                            // its transition.
                                            splashButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (heading.getValue() != null && !heading.getValue().isEmpty()) {
                                                        Uri uri = Uri.parse(heading.getValue());
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    Animation a = AnimationUtils.loadAnimation(HomeActivity.this, android.R.anim.fade_in);
                                    splashLayout.startAnimation(a);
                                    splashLayout.setVisibility(View.VISIBLE);

                                    int millis = mil;
                                    // This is a new local Handler, so onDestroy's cleanup of the
                                    // field handler does not cancel this delayed close.
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Slides the splash out, then shows the Events
                                            // fragment and banners exactly as the no-splash paths
                                            // do.
                                            Animation a = AnimationUtils.makeOutAnimation(HomeActivity.this, true);
                                            splashLayout.startAnimation(a);
                                            splashLayout.setVisibility(View.GONE);
                                            bottomNavigationView.setVisibility(View.VISIBLE);
                                            setMainFragment();
                                            showBannerAd(Constants.AdsLocation.LOCATION_1.value());
                                        }
                                    }, millis);

                                } catch (Exception e) {
                                    // Any error while filling the splash, such as a bad time
                                    // value, falls back to the main screen. The fallback is
                                    // posted, so it runs after the current message finishes.
                                    e.printStackTrace();
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            splashLayout.setVisibility(View.GONE);
                                            bottomNavigationView.setVisibility(View.VISIBLE);
                                            setMainFragment();
                                            showBannerAd(Constants.AdsLocation.LOCATION_1.value());
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // The showsplash value is something other than true.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                splashLayout.setVisibility(View.GONE);
                                bottomNavigationView.setVisibility(View.VISIBLE);
                                setMainFragment();
                                showBannerAd(Constants.AdsLocation.LOCATION_1.value());
                            }
                        });
                    }
                }
            }
        } else {
            // Either the configuration list is missing or empty, or it has no showsplash entry.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    splashLayout.setVisibility(View.GONE);
                    bottomNavigationView.setVisibility(View.VISIBLE);
                    setMainFragment();
                    showBannerAd(Constants.AdsLocation.LOCATION_1.value());
                }
            });
        }
    }

    /**
     * Always resets the current tab to Events, whatever was shown before. It commits allowing
     * state loss because it runs from network and posted callbacks, which may fire after the
     * activity's state was saved.
     */
    private void setMainFragment() {
        AppData.fragName = "events";
        FragmentManager events_manager = getSupportFragmentManager();
        FragmentTransaction events_ft = events_manager.beginTransaction();
        Fragment fragment = new FragmentEvents();
        events_ft.replace(R.id.frame_fragmentholder, fragment, "Events");
        events_ft.commitAllowingStateLoss();

        // Keeps retrying the banner until ads data has arrived. An earlier call's retry is
        // cancelled first, so only one runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                // While adsData is null, each tick retries the banner and start interstitial and
                // re-arms itself. For example, if the reply is still missing after 10 s, a retry
                // happens at 10 s, 20 s and so on. Once adsData is set, even to an empty list, the
                // next tick stops the loop without showing anything.
                if (AppData.adsData == null) {
                    showBannerAd(Constants.AdsLocation.LOCATION_1.value());
                    handler.postDelayed(this, delay);
                } else
                    handler.removeCallbacksAndMessages(null);
            }
        }, delay);
    }

    /**
     * Scans every ad entry. Each location whose title matches loads that entry's banner, so
     * matches in two entries or two locations load again. With no ad data, an empty list or
     * AppData.removeAds set, no banner loads, but the start interstitial below is still passed to
     * the ads manager.
     */
    private void showBannerAd(String location) {
        if (AppData.adsData != null && !AppData.adsData.isEmpty() && !AppData.removeAds) {
            for (ModelAds ad : AppData.adsData) {
                List<ModelAdsLocation> adsLocations = ad.getAd_locations();
                // Iterating requires each entry's location list, and each location's title, to be
                // non-null.
                for (ModelAdsLocation adLocation : adsLocations) {
                    if (adLocation.getTitle().equalsIgnoreCase(location)) {
                        // Providers other than the AdMob and Facebook values are skipped.
                        if (ad.getAd_provider().equalsIgnoreCase(Constants.AdsProvider.ADMOB.value())) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);
                        } else if (ad.getAd_provider().equalsIgnoreCase(Constants.AdsProvider.FACEBOOK.value())) {
                            fbAdview.loadAd();
                        }
                    }
                }
            }
        }

        if (adsManager != null) {
            // The interstitial always uses the start location, whatever location was passed for
            // the banner.
            adsManager.showInterstitialAd(this, this, Constants.AdsLocation.LOCATION_START.value());
        }
    }

    /**
     * The dialog is indeterminate and cannot be cancelled by back or outside touches. It stays
     * until closeProgressDialog dismisses it from a getData callback.
     */
    void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "Checking Data!", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    void closeProgressDialog() {
        // These guards allow calls when no dialog was opened, as on the offline path, or after it
        // was already dismissed.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The IP lookup only fills Constants.DEVICE_IP. Success and failure both continue to getData,
     * so the events request never depends on the IP service. A non-2xx reply stores a null body.
     */
    private void getDeviceIP() {
        if (Constants.IsNetworkAvailable(HomeActivity.this)) {
            // The dialog is opened only when the network is available, and getData's callbacks
            // close it.
            showProgressDialog();
            ApiInterface apiInterface = ApiClientIP.getClient().create(ApiInterface.class);
            Call<String> call = apiInterface.getIP();
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Constants.DEVICE_IP = response.body();
                    getData();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.i("ipResponse", t.toString());
                    getData();
                }
            });
        } else {
            getData();
        }
    }

    /**
     * Reads the StreamingData/String node once into AppData.encrypedString. After that single
     * read, the database client is taken offline and the Firebase user is signed out.
     */
    private void getStringDB() {
        DatabaseReference messageRef = FirebaseDatabase.getInstance().getReference("StreamingData").child("String");
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                // A missing node yields a null value, and calling toString on it throws inside
                // this callback.
                AppData.encrypedString = ds.getValue().toString();
                Log.d("message_url", "" + AppData.encrypedString);
                FirebaseDatabase.getInstance().goOffline();
                FirebaseAuth.getInstance().signOut();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        messageRef.addListenerForSingleValueEvent(eventListener);
    }

    @Override
    public void onBackPressed() {
        // When Chartboost reports that it handled the back press, nothing else happens.
        if (Chartboost.onBackPressed())
            return;

        // backToFragName must not be null, because a switch on a null String throws. "EVENTS" and
        // "CHANNELS" return to that tab and clear the target, and any other value, including the
        // empty string set by tab switches, asks to exit.
        switch (AppData.backToFragName) {
            case "EVENTS":
                AppData.backToFragName = "";
                AppData.fragName = "events";
                FragmentManager events_manager = getSupportFragmentManager();
                FragmentTransaction events_ft = events_manager.beginTransaction();
                // Slides in from the left, as a backward move does.
                events_ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out);
                Fragment fragment = new FragmentEvents();
                events_ft.replace(R.id.frame_fragmentholder, fragment, "Events");
                events_ft.commit();
                break;
            case "CHANNELS":
                AppData.backToFragName = "";
                AppData.fragName = "channels";
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out);
                Fragment cf = new FragmentCategories();
                ft.replace(R.id.frame_fragmentholder, cf, "Categories");
                ft.commit();
                break;
            default:
                // Yes calls the framework's back handling and then plays the exit transition. No
                // only closes the dialog.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                HomeActivity.super.onBackPressed();
                                Constants.overridePendingTransitionExit(HomeActivity.this);
                            }

                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return null;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPurchaseSuccessfull() {

    }

    @Override
    public void adFinished() {

    }

    /**
     * Each lifecycle method here forwards its step to Chartboost after the framework's own
     * handling.
     */
    @Override
    public void onStart() {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Chartboost.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner retry loop so it cannot post to this destroyed activity. The splash's
        // local handler and other main-looper posts are not cleared here.
        handler.removeCallbacksAndMessages(null);
        Chartboost.onDestroy(this);
        Log.i("OnDestroy", "Called");
    }

    /**
     * Shows the hint only until the preference flag is set. The flag is written as soon as the
     * dialog is shown, so closing it any way still counts, and later launches return early until
     * app data is cleared.
     */
    private void checkHintDialog() {
        SharedPreferences myPrefs = mContext.getSharedPreferences(AppData.SHAREDPREFKEY, MODE_PRIVATE);
        boolean hintDailogShown = myPrefs.getBoolean(AppData.SHAREDPREF_HINT, false);
        if (hintDailogShown)
            return;

        // Uses the framework AlertDialog rather than the AppCompat one used elsewhere. Okay only
        // dismisses it.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage("This app only shows the live matches. Links of all the live matches will appear in this app approximately an hour before the match starts.");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();

        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean(AppData.SHAREDPREF_HINT, true);
        editor.apply();
    }

}
