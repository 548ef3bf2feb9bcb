/*
 * Shows the current live events as a pull-to-refresh list and opens the channel list for a tapped
 * event. On creation it starts loading ads and builds the list from the events already held in
 * AppData, without any network call. A swipe or the refresh button checks the network, asks one
 * client for the device IP and then another for events and categories. The results are sorted by
 * priority into AppData, and onItemsLoadComplete rebuilds the list and adapter. A tap stores the
 * event's channels and name in AppData, asks AdsManager for an interstitial, and adFinished then
 * swaps in FragmentChannels.
 */
package com.valtenex.tv.hd.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtenex.tv.hd.BuildConfig;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.adapters.AdapterEvents;
import com.valtenex.tv.hd.adapters.EventsAdAdapter;
import com.valtenex.tv.hd.helpers.AdsManager;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.listeners.AdsListener;
import com.valtenex.tv.hd.listeners.RVClickListener;
import com.valtenex.tv.hd.models.ModelCategories;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.valtenex.tv.hd.models.ModelEvents;
import com.valtenex.tv.hd.models.ModelResponse;
import com.valtenex.tv.hd.network.ApiClient;
import com.valtenex.tv.hd.network.ApiClientIP;
import com.valtenex.tv.hd.network.ApiInterface;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentEvents extends Fragment implements View.OnTouchListener, RVClickListener, AdsListener {


    private Context mContext;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private TextView currentDate;
    private Button refreshbtn;
    LinearLayoutManager llm;
    /**
     * Holds only the events that are live and have at least one channel, rebuilt on each load; it
     * backs AdapterEvents, so tap positions index it directly.
     */
    List<ModelEvents> list = new ArrayList<>();
    /**
     * The same events with null entries where native ad rows go; only the ad adapters receive it.
     */
    List<ModelEvents> listWithAds = new ArrayList<>();
    RecyclerView.Adapter adapter;
    private AdsManager adsManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View rootView) {

        mContext = getActivity();
        // The fragment is passed as the AdsListener, so adFinished is called back on it once an
        // interstitial shown through this manager is done.
        adsManager = new AdsManager(this);
        adsManager.loadAds(mContext, getActivity());
        mRecyclerView = rootView.findViewById(R.id.recycler_view_events);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        toolbar = rootView.findViewById(R.id.toolbar);
        currentDate = rootView.findViewById(R.id.currentDate);
        refreshbtn = rootView.findViewById(R.id.refreshBtn);
        refreshbtn.setOnTouchListener(this);
        refreshbtn.setVisibility(View.GONE);
        // With a banner showing, bannerShown leaves 85 pixels at the bottom of the list; otherwise
        // every margin is reset to zero so the list fills the space.
        if (AppData.isAdmobShown) {
            bannerShown();
        } else {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            mSwipeRefreshLayout.setLayoutParams(p);
        }
        configureCollapsingToolbar(rootView);
        setUpRecyclerView(rootView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Dims the view while pressed and restores it on release, and only a release runs the
        // action. Any other action, such as a move or cancel, just restores the alpha. Returning
        // true for every event consumes the whole gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.2f);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1.0f);
            onTouchMethod(view);
            return true;
        } else {
            view.setAlpha(1.0f);
            return true;
        }
    }

    private void onTouchMethod(View view) {
        if (view.getId() == R.id.refreshBtn) {
            refreshItems();
        }
    }

    private void configureCollapsingToolbar(View view) {
        final CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);

        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);
        // Shows the "Events" title only when the bar is fully collapsed. verticalOffset runs from
        // 0 when expanded to minus the scroll range when collapsed, so with a range of 300 an
        // offset of -300 sums to 0. isShow keeps the title from being reset on every intermediate
        // offset.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read once, on the first offset change, and cached for later calls.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Events");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        currentDate.setText(Constants.getCurrentDate());
    }

    private void setUpRecyclerView(View view) {
        llm = new LinearLayoutManager(mContext);
        llm.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(llm);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter first empties the screen, so stale rows are not shown while
                // the reload runs.
                adapter = null;
                mRecyclerView.setAdapter(null);
                refreshItems();
            }
        });
        // Fills the list from whatever AppData.events already holds; new data is fetched only
        // through a swipe or the refresh button.
        onItemsLoadComplete();
    }

    void refreshItems() {
        // With no network, the alert is skipped when the activity is finishing, the spinner stops
        // and the refresh button appears so the user can retry.
        if (Constants.IsNetworkAvailable(mContext)) {
            mSwipeRefreshLayout.setRefreshing(true);
            // The spinner stays on until onItemsLoadComplete stops it after the IP lookup and
            // events request finish.
            getDeviceIP();
        } else {
            if (!getActivity().isFinishing()) {
                showAlert("Error!", "There is no Internet. Please Try again later!");
            }
            mSwipeRefreshLayout.setRefreshing(false);
            refreshbtn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rebuilds list from AppData.events and picks the adapter by the native ad setting. The view
     * changes are posted to the main looper, so the adapter swap always runs there, whichever
     * callback called this method. When AppData.events is null, only the spinner stops and the
     * refresh button appears, and the current adapter is left in place.
     */
    void onItemsLoadComplete() {
        if (!list.isEmpty()) {
            list.clear();
        }

        if (AppData.events != null) {
            if (!AppData.events.isEmpty()) {
                for (ModelEvents modelEvents : AppData.events) {
                    if (modelEvents.getLive_status() && !modelEvents.getEventChannels().isEmpty()) {
                        list.add(modelEvents);
                    }
                }
            }

            // Ad adapters get listWithAds, which holds null placeholders, and report taps with the
            // item itself. AdapterEvents gets list, so its positions index list directly in
            // recyclerViewListClicked.
            if (AppData.getBannerLocation("Native", "admob")) {
                // The same filtered events get ad placeholders, and taps come back as the item
                // itself, so no position lookup is needed.
                listWithAds = checkNativeAd(list);
                adapter = new EventsAdAdapter(mContext, listWithAds, "Admob", new EventsAdAdapter.OnItemClick() {
                    @Override
                    public void OnItem(ModelEvents item) {
                        checkEventChannels(item);
                    }
                });
            } else if (AppData.getBannerLocation("Native", "Facebook")) {
                listWithAds = checkNativeAd(list);
                adapter = new EventsAdAdapter(mContext, listWithAds, "Facebook", new EventsAdAdapter.OnItemClick() {
                    @Override
                    public void OnItem(ModelEvents item) {
                        checkEventChannels(item);
                    }
                });
            } else {
                adapter = new AdapterEvents(mContext, list, this);
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    refreshbtn.setVisibility(View.GONE);
                    mRecyclerView.setAdapter(adapter);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    refreshbtn.setVisibility(View.VISIBLE);

                }
            });
        }

    }

    private void checkEventChannels(ModelEvents item) {
        AppData.eventChannels = item.getEventChannels();
        // Orders the channels by ascending priority_status before the channel list reads them from
        // AppData.
        Collections.sort(AppData.eventChannels, new Comparator<ModelEventChannels>() {
            public int compare(ModelEventChannels v1, ModelEventChannels v2) {
                return v1.getPriority_status().compareTo(v2.getPriority_status());
            }
        });

        AppData.categoryName = item.getEvent_name();
        // adsManager is set in init, so after the view exists navigation waits for adFinished
        // instead of calling loadFragment here.
        if (adsManager != null) {
            adsManager.showInterstitialAd(mContext, getActivity(), Constants.AdsLocation.LOCATION_MIDDLE.value());
        } else {
            loadFragment();
        }
    }

    // Inserts null placeholders where native ad rows go
    private List<ModelEvents> checkNativeAd(List<ModelEvents> list) {
        List<ModelEvents> adsModels = new ArrayList<>();

        // Index i is the item's place in the input, so a placeholder goes before items 1, 6, 11
        // and so on. Seven live events give e0, null, e1, e2, e3, e4, e5, null, e6.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLive_status()) {
                if (i % 5 == 1) {
                    adsModels.add(null);
                }
                adsModels.add(list.get(i));
                // A single event would otherwise get no ad row, so one is appended after it,
                // giving e0, null.
                if (list.size() == 1 && i == 0) {
                    adsModels.add(null);
                }

            }
        }
        return adsModels;
    }


    /**
     * Fetches events and categories, sorts both by ascending priority_status into AppData and
     * rebuilds the list. Any exception while reading the response, such as a null body, shows an
     * alert while the activity is still active. The list is then rebuilt from whatever
     * AppData.events holds at that point.
     */
    private void getData() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // Sends the URL id and token constants with the app's version name.
        Call<ModelResponse> call = apiService.getEvents(Constants.URL_ID, Constants.URL_AUTH_TONEK, BuildConfig.VERSION_NAME);
        call.enqueue(new Callback<ModelResponse>() {
            @Override
            public void onResponse(Call<ModelResponse> call, final Response<ModelResponse> response) {
                try {
                    AppData.events = response.body().getEvents();
                    Collections.sort(AppData.events, new Comparator<ModelEvents>() {
                        public int compare(ModelEvents v1, ModelEvents v2) {
                            return v1.getPriority_status().compareTo(v2.getPriority_status());
                        }
                    });

                    AppData.categories = response.body().getCategories();

                    Collections.sort(AppData.categories, new Comparator<ModelCategories>() {
                        public int compare(ModelCategories v1, ModelCategories v2) {
                            return v1.getPriority_status().compareTo(v2.getPriority_status());
                        }
                    });

                    onItemsLoadComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showAlert("Error!", "An Error occurred. Please Try again later!");
                    }

                    onItemsLoadComplete();
                }
            }

            @Override
            public void onFailure(Call<ModelResponse> call, Throwable t) {
                try {
                    if (!getActivity().isFinishing()) {
                        showAlert("Error!", "An Error occurred. Please Try again later!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As after a bad answer, the spinner ends and the previous AppData.events are shown.
                onItemsLoadComplete();
            }
        });

    }

    /**
     * Runs the IP lookup before the events request, and getData runs whether the lookup succeeds,
     * fails or is skipped for lack of network.
     */
    private void getDeviceIP() {
        if (Constants.IsNetworkAvailable(mContext)) {
            ApiInterface apiService =
                    ApiClientIP.getClient().create(ApiInterface.class);
            Call<String> call = apiService.getIP();
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final Response<String> response) {
                    // Retrofit gives a null body for an unsuccessful HTTP status, so DEVICE_IP can
                    // become null before the events request.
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
     * Records in AppData that the channel list is showing and that back leads to EVENTS, then
     * replaces the shared container with slide animations. commitAllowingStateLoss lets the commit
     * go ahead even when it comes after the activity has saved its state.
     */
    private void loadFragment() {
        AppData.backToFragName = "EVENTS";
        AppData.fragName = "channellist";
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
        transaction.replace(R.id.frame_fragmentholder, new FragmentChannels());
        transaction.commitAllowingStateLoss();
    }

    public void bannerShown() {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        // setMargins takes raw pixels, so the 85 is not scaled by screen density.
        p.setMargins(0, 0, 0, 85);
        mSwipeRefreshLayout.setLayoutParams(p);
    }

    private void showAlert(String title, String message) {
        // The OKAY button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("OKAY", null)
                .show();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.i("Position", String.valueOf(position));
        AppData.eventChannels = list.get(position).getEventChannels();
        Collections.sort(AppData.eventChannels, new Comparator<ModelEventChannels>() {
            public int compare(ModelEventChannels v1, ModelEventChannels v2) {
                return v1.getPriority_status().compareTo(v2.getPriority_status());
            }
        });
        AppData.categoryName = list.get(position).getEvent_name();
        if (adsManager != null) {
            adsManager.showInterstitialAd(mContext, getActivity(), Constants.AdsLocation.LOCATION_MIDDLE.value());
        } else {
            loadFragment();
        }
    }

    @Override
    public void adFinished() {
        loadFragment();
    }
}
