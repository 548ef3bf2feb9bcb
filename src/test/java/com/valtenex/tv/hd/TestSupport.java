package com.valtenex.tv.hd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.models.ModelAds;
import com.valtenex.tv.hd.models.ModelAdsLocation;
import com.valtenex.tv.hd.models.ModelCategories;
import com.valtenex.tv.hd.models.ModelConfiguration;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.valtenex.tv.hd.models.ModelEvents;
import com.valtenex.tv.hd.models.ModelResponse;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Base of the app's tests: fresh shared state, test data, waiting for the app's network callbacks. */
public abstract class TestSupport {
    /** A picture that Picasso loads without a network. */
    public static final String IMAGE = "android.resource://com.valtenex.tv.hd/drawable/ic_back";
    protected MockWebServer server;

    @Before
    public void resetSharedState() {
        resetAppData();
    }

    @After
    public void shutDownServer() throws Exception {
        if (server != null) server.shutdown();
    }

    public static void resetAppData() {
        AppData.configurations = null;
        AppData.adsData = null;
        AppData.events = null;
        AppData.categories = null;
        AppData.eventChannels = null;
        AppData.categoryName = "";
        AppData.liveLink = "";
        AppData.encrypedString = "";
        AppData.fragName = "";
        AppData.backToFragName = "";
        AppData.isAdmobShown = false;
        AppData.removeAds = false;
        Constants.DEVICE_IP = "";
    }

    /** A server answering each details call with this response; Constants.BASE_URL points at it. */
    public static MockWebServer serve(ModelResponse... responses) throws Exception {
        MockWebServer server = new MockWebServer();
        for (ModelResponse response : responses) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(new Gson().toJson(response)));
        }
        server.start();
        Constants.BASE_URL = server.url("/").toString();
        return server;
    }

    /** Runs the main looper, letting network threads answer, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    public static ModelEventChannels channel(String name, boolean live, int priority) {
        return new ModelEventChannels(name, "http://127.0.0.1/live/" + name + "/index.m3u8", live, priority, "hls", "");
    }

    public static ModelEvents event(String name, boolean live, int priority, ModelEventChannels... channels) {
        return new ModelEvents(name, live, priority, "Live", "", new ArrayList<>(Arrays.asList(channels)));
    }

    public static ModelCategories category(String name, boolean live, int priority, ModelEventChannels... channels) {
        return new ModelCategories(name, live, priority, "", "", new ArrayList<>(Arrays.asList(channels)));
    }

    public static ModelAds ads(String provider, String... locations) {
        List<ModelAdsLocation> list = new ArrayList<>();
        for (String location : locations) {
            list.add(new ModelAdsLocation(location));
        }
        return new ModelAds(provider, list, true);
    }

    public static ModelConfiguration config(String key, String value) {
        return new ModelConfiguration(key, value);
    }

    public static ModelResponse response(boolean live, List<ModelConfiguration> configurations, List<ModelAds> ads,
                                         List<ModelEvents> events, List<ModelCategories> categories) {
        return new ModelResponse(live, configurations, ads, events, categories);
    }

    public static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** A press and release, for the views that act in an OnTouchListener. */
    public static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Lays the list out on a phone-sized screen so that its rows are bound. */
    public static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Pulls the shown tab's list down, as a swipe does. */
    public static void pull(Activity home) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(home.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    /** Pulls the shown tab's list with the server gone, and waits for the spinner to end. */
    protected void refreshWithServerDown(Activity home) throws Exception {
        server.shutdown();
        pull(home);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        idleUntil(() -> !swipe.isRefreshing());
    }

    /** Pulls the shown tab's list, then leaves for another tab before a bad answer comes late. */
    protected void leaveTabBeforeLateBadAnswer(Activity home, int otherTab) throws Exception {
        server = serve();
        server.enqueue(new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).setBody("{\"live\":true}"));
        pull(home);
        ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(otherTab);
        // The tab slides away and its fragment is detached before the late answer comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View row(RecyclerView rv, int i) {
        return laidOut(rv).findViewHolderForAdapterPosition(i).itemView;
    }
}
