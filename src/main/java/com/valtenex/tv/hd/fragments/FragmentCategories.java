/*
 * Shows the live categories from AppData.categories as a list, with native ad slots when a native
 * ad network is configured. On creation it loads ads, adjusts the bottom margin for a banner, sets
 * up the collapsing toolbar and renders the cached categories at once. A swipe or the refresh
 * button runs refreshItems, which looks up the device IP, fetches events, sorts them into AppData,
 * and re-renders through onItemsLoadComplete. Picking a category stores its sorted channels and
 * name in AppData and shows an interstitial. adFinished, the AdsListener callback, then replaces
 * this fragment with FragmentChannels.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtenex.tv.hd.BuildConfig;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.adapters.AdapterCategories;
import com.valtenex.tv.hd.adapters.CategoryADAdapter;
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
import retrofit2.Retrofit;

public class FragmentCategories extends Fragment implements View.OnTouchListener, RVClickListener, AdsListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Button refreshbtn;
    RecyclerView.Adapter adapter;
    /**
     * Live categories that have at least one event channel; rebuilt on every render and used to
     * resolve click positions for AdapterCategories.
     */
    List<ModelCategories> list = new ArrayList<>();
    /**
     * Copy of list with null entries marking native ad slots, used only by CategoryADAdapter.
     */
    List<ModelCategories> listWithAds = new ArrayList<>();
    LinearLayoutManager llm;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private AdsManager adsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        mContext = getActivity();

        adsManager = new AdsManager(this);
        adsManager.loadAds(mContext, getActivity());

        mRecyclerView = view.findViewById(R.id.recycler_view_channels);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        refreshbtn = view.findViewById(R.id.refreshBtn);
        refreshbtn.setOnTouchListener(this);
        refreshbtn.setVisibility(View.GONE);

        // A banner already on screen needs bottom space; otherwise any margin from the layout is
        // removed.
        if (AppData.isAdmobShown) {
            bannerShown();
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mSwipeRefreshLayout.setLayoutParams(params);
        }
        configureToolbar(view);
        setUpRV(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The button dims on press and acts only on release; any other action (move, cancel)
        // restores full opacity. Every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.2f);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAlpha(1.0f);
            onTouchMethod(v);
            return true;
        }
        v.setAlpha(1.0f);
        return true;
    }

    private void onTouchMethod(View view) {
        switch (view.getId()) {
            case R.id.refreshBtn:
                refreshItems();
                break;

        }
    }

    private void configureToolbar(View view) {
        final CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_channels);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);


        // Shows the "Categories" title only when the app bar is fully collapsed. Example: with a
        // scroll range of 300, an offset of -300 gives 300 + -300 = 0, which sets the title.
        // isShow makes the blanking call run once per expand rather than on every offset change.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback, once the app bar has been laid out, and
                // reused afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Categories");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    private void loadFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out);
        transaction.replace(R.id.frame_fragmentholder, new FragmentChannels());
        // commitAllowingStateLoss lets the switch go ahead even after the activity has saved its
        // state, at the cost of losing it if that state is restored.
        transaction.commitAllowingStateLoss();
    }


    private void setUpRV(View view) {
        llm = new LinearLayoutManager(mContext);
        llm.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(llm);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Detaching the adapter clears the old rows while the new data loads.
                adapter = null;
                mRecyclerView.setAdapter(null);

                refreshItems();
            }
        });
        // Renders whatever categories are already cached without waiting for a network call.
        onItemsLoadComplete();

    }

    /**
     * Starts the IP lookup and data fetch with the spinner running. Without a network it shows an
     * alert, unless the activity is finishing, stops the spinner and shows the retry button.
     */
    void refreshItems() {
        if (Constants.IsNetworkAvailable(mContext)) {
            mSwipeRefreshLayout.setRefreshing(true);
            getDeviceIP();
        } else {
            if (!getActivity().isFinishing()) {
                showAlertBox("Error!", "There is no Internet. Please Try again later!");
            }
            mSwipeRefreshLayout.setRefreshing(false);
            refreshbtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds list from AppData.categories and installs a new adapter. A null category list only
     * stops the spinner and shows the retry button; an empty or fully filtered list still installs
     * an adapter with no rows.
     */
    void onItemsLoadComplete() {
        if (!list.isEmpty()) {
            list.clear();
        }

        if (AppData.categories != null) {
            if (!AppData.categories.isEmpty()) {
                for (ModelCategories category : AppData.categories) {
                    // The null check guards the unboxing of the live flag; categories with no
                    // event channels are skipped.
                    if (category.getLive_status() != null && category.getLive_status()) {
                        if (!category.getEventChannels().isEmpty()) {
                            list.add(category);
                        }
                    }
                }
            }

            // implement adapter
            if (AppData.getBannerLocation("Native", "admob")) {
                // Both native ad networks share CategoryADAdapter, which receives the list with ad
                // slots and calls back with the tapped model.
                listWithAds = checkNativeAd(list);
                adapter = new CategoryADAdapter(mContext, listWithAds, "Admob", new CategoryADAdapter.OnItemClick() {
                    @Override
                    public void OnItem(ModelCategories model) {
                        checkEventChannels(model);
                    }
                });
            } else if (AppData.getBannerLocation("Native", "Facebook")) {
                listWithAds = checkNativeAd(list);
                adapter = new CategoryADAdapter(mContext, listWithAds, "Facebook", new CategoryADAdapter.OnItemClick() {
                    @Override
                    public void OnItem(ModelCategories model) {
                        checkEventChannels(model);
                    }
                });
            } else {
                // Without native ads the plain adapter reports clicks by position through
                // recyclerViewListClicked.
                adapter = new AdapterCategories(mContext, list, this);
            }


            // View updates are posted to the main looper so this method can be reached from
            // network callbacks too.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    refreshbtn.setVisibility(View.GONE);
                    mRecyclerView.setAdapter(adapter);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    refreshbtn.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Returns the live categories with a null ad slot before indexes 1, 6, 11 and so on. Example:
     * live items A to G give A, null, B, C, D, E, F, null, G. A one-item list gets a slot after
     * its item instead, so A becomes A, null.
     */
    private List<ModelCategories> checkNativeAd(List<ModelCategories> list) {
        List<ModelCategories> adList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLive_status()) { // only live categories
                if (i % 5 == 1) {   // null marks an ad slot, placed before every fifth item starting at the second
                    adList.add(null);
                }
                adList.add(list.get(i));

                if (list.size() == 1) {
                    if (i == 0) {
                        adList.add(null);
                    }
                }
            }
        }

        return adList;
    }

    /**
     * Opens a category picked through CategoryADAdapter, which passes the model rather than a
     * position.
     */
    private void checkEventChannels(ModelCategories category) {
        AppData.eventChannels = category.getEventChannels();
        // Sorts the channel list returned by the category in place, by ascending priority, before
        // FragmentChannels reads it from AppData.
        Collections.sort(AppData.eventChannels, new Comparator<ModelEventChannels>() {
            @Override
            public int compare(ModelEventChannels obj1, ModelEventChannels obj2) {
                return obj1.getPriority_status().compareTo(obj2.getPriority_status());
            }
        });

        AppData.categoryName = category.getCategory_name();

        AppData.backToFragName = "CHANNELS";
        AppData.fragName = "channellist";

        // adsManager is set in init, so navigation normally waits for adFinished; loadFragment
        // runs directly only without it.
        if (adsManager != null) {
            adsManager.showInterstitialAd(mContext, getActivity(), Constants.AdsLocation.LOCATION_MIDDLE.value());
        } else {
            loadFragment();
        }
    }

    /**
     * Fetches categories and events, sorts both by ascending priority into AppData, then
     * re-renders. Any exception, such as a null body, shows an alert and re-renders from whatever
     * AppData holds.
     */
    private void getData() {
        Retrofit retrofit = ApiClient.getClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Call<ModelResponse> call = apiInterface.getEvents(Constants.URL_ID, Constants.URL_AUTH_TONEK, BuildConfig.VERSION_NAME);
        call.enqueue(new Callback<ModelResponse>() {
            @Override
            public void onResponse(Call<ModelResponse> call, Response<ModelResponse> response) {
                try {
                    AppData.categories = response.body().getCategories();
                    Collections.sort(AppData.categories, new Comparator<ModelCategories>() {
                        @Override
                        public int compare(ModelCategories obj1, ModelCategories obj2) {
                            return obj1.getPriority_status().compareTo(obj2.getPriority_status());
                        }
                    });

                    AppData.events = response.body().getEvents();
                    Collections.sort(AppData.events, new Comparator<ModelEvents>() {
                        @Override
                        public int compare(ModelEvents obj1, ModelEvents obj2) {
                            return obj1.getPriority_status().compareTo(obj2.getPriority_status());
                        }
                    });

                    Log.d("ModelResponse", "Number of channels: " + AppData.categories.size());

                    onItemsLoadComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // getActivity is null once the fragment is detached, so the alert is skipped
                    // then.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showAlertBox("Error!", "An Error occurred. Please Try again later!");
                    }
                    onItemsLoadComplete();
                }
            }

            @Override
            public void onFailure(Call<ModelResponse> call, Throwable t) {
                // The try block catches a failure from getActivity after detach; the list is still
                // re-rendered afterwards so the spinner stops.
                try {
                    if (!getActivity().isFinishing()) {
                        showAlertBox("Error!", "An Error occurred. Please Try again later!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onItemsLoadComplete();
            }
        });


    }

    /**
     * Stores the device IP in Constants.DEVICE_IP before fetching events. getData runs whether the
     * lookup succeeds, fails or is skipped for lack of network.
     */
    private void getDeviceIP() {
        if (Constants.IsNetworkAvailable(mContext)) {
            Retrofit retrofit = ApiClientIP.getClient();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            Call<String> call = apiInterface.getIP();

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A response without a body stores null here.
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

    private void showAlertBox(String title, String message) {
        new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("OKAY", null)
                .show();
    }

    public void bannerShown() { // leaves room at the bottom of the swipe layout for the banner ad
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 130);
        mSwipeRefreshLayout.setLayoutParams(params);
    }


    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.i("Position", String.valueOf(position));

        // Position indexes list directly, which matches AdapterCategories because it is built from
        // that same list.
        AppData.eventChannels = list.get(position).getEventChannels();
        Collections.sort(AppData.eventChannels, new Comparator<ModelEventChannels>() {
            @Override
            public int compare(ModelEventChannels obj1, ModelEventChannels obj2) {
                return obj1.getPriority_status().compareTo(obj2.getPriority_status());
            }
        });

        AppData.categoryName = list.get(position).getCategory_name();

        AppData.backToFragName = "CHANNELS";
        AppData.fragName = "channellist";

        if (adsManager != null) {
            adsManager.showInterstitialAd(mContext, getActivity(), Constants.AdsLocation.LOCATION_MIDDLE.value());
        } else {
            loadFragment();
        }
    }

    /**
     * Called back through AdsListener, which this fragment handed to AdsManager in init; the
     * channel list opens only after the interstitial step.
     */
    @Override
    public void adFinished() {
        loadFragment();
    }

}
