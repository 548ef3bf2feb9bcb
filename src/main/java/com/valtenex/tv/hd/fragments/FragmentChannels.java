/*
 * Shows the live channels of the current category in a list, optionally interleaving native ad
 * slots, and starts playback when a channel is tapped. init wires the views and builds the list
 * from AppData.eventChannels, and picks one of two adapters according to the native-ad settings. A
 * tap, whether through the ad adapter callback or the plain adapter listener, builds a tokenised
 * stream URL in AppData.liveLink and liveLink and shows a blocking progress dialog. It then either
 * plays at once or waits for an interstitial to finish (adFinished). State is shared through the
 * static AppData fields, which other screens also read and write, such as backToFragName,
 * fragName, liveLink and liveChannel.
 */
package com.valtenex.tv.hd.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.activities.ExoTestPlayerActivity;
import com.valtenex.tv.hd.adapters.AdapterChannels;
import com.valtenex.tv.hd.adapters.ChannelAdAdapter;
import com.valtenex.tv.hd.helpers.AdsManager;
import com.valtenex.tv.hd.helpers.AeSimpleSHA1;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.helpers.Constants;
import com.valtenex.tv.hd.listeners.AdsListener;
import com.valtenex.tv.hd.listeners.RVClickSelectListener;
import com.valtenex.tv.hd.listeners.RVLongClickListener;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FragmentChannels extends Fragment implements View.OnTouchListener, RVClickSelectListener, RVLongClickListener, AdsListener {

    private RecyclerView mRecyclerView;
    private ProgressDialog progDialog;
    /**
     * Ad-interleaved copy of list used by ChannelAdAdapter; null entries are ad slots, so it is
     * only set on the native-ad paths.
     */
    List<ModelEventChannels> channels;
    /**
     * liveLink holds the last built URL with its token query, and BASE_URL holds the same
     * channel's URL without it; playChannel passes both to the player.
     */
    private String liveLink = "", BASE_URL = "";
    private Context mContext;
    private Toolbar toolbar;
    AdapterChannels channelListAdapter;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinator;
    /**
     * Banner view owned by the hosting activity's layout, not this fragment's, so it is hidden and
     * restored around the report snackbar.
     */
    private AdView mAdView;
    private TextView backToChannels,channelList_title;
    private AdsManager adsManager;
    private ChannelAdAdapter channelAdAdapter;

    /**
     * Only channels whose live status is true, in the order of AppData.eventChannels;
     * position-based click and long-click handlers index into this list.
     */
    List<ModelEventChannels> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channels, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        mContext = getActivity();
        adsManager = new AdsManager(this);
        adsManager.loadAds(mContext, getActivity());
        coordinator = view.findViewById(R.id.coordinator);
        mRecyclerView = view.findViewById(R.id.recycler_view_channelList);
        toolbar = view.findViewById(R.id.toolbar);
        backToChannels = toolbar.findViewById(R.id.backToChannels);
        channelList_title = view.findViewById(R.id.channelList_title);
        // Looked up on the activity, so it is null if the activity layout has no adView.
        mAdView = getActivity().findViewById(R.id.adView);
        backToChannels.setOnTouchListener(this);

        // When the flag is set the list gets a 150 px bottom margin (setMargins takes pixels);
        // otherwise the margin is reset to 0.
        if (AppData.isAdmobShown) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            params.setMargins(0, 0, 0, 150);
            mRecyclerView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mRecyclerView.setLayoutParams(params);
        }
        backToChannels.setText(AppData.backToFragName);
        channelList_title.setText(AppData.categoryName);
        configureToolbar(view);
        setUpRV();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Gives press feedback by dimming the view to 0.2 alpha on ACTION_DOWN and only acts on
        // ACTION_UP. Every other action, such as MOVE or CANCEL, restores full alpha without
        // acting. Returning true for all events keeps the gesture stream coming to this listener.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.2f);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setAlpha(1f);
            onTouchMethod(view);
            return true;
        } else {
            view.setAlpha(1f);
            return true;
        }

    }

    private void onTouchMethod(View view) {

        if (view.getId() == R.id.backToChannels) {
            FragmentTransaction fragReplace = getActivity().getSupportFragmentManager().beginTransaction();
            fragReplace.setCustomAnimations(R.anim.left_slide_in, R.anim.right_slide_out); // Slide In Slide out

            // "EVENTS" returns to the events screen; any other value, including an empty string,
            // returns to the categories screen. Both branches clear backToFragName so a later
            // screen starts without a stale back target.
            if (AppData.backToFragName.equals("EVENTS")) {
                fragReplace.replace(R.id.frame_fragmentholder, new FragmentEvents());
                AppData.backToFragName = "";
                AppData.fragName = "events";
            } else {
                fragReplace.replace(R.id.frame_fragmentholder, new FragmentCategories());
                AppData.backToFragName = "";
                AppData.fragName = "channels";
            }
            fragReplace.commit();
        }
    }


    private void configureToolbar(View view) {

        CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);

        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first offset callback, and cached for
                // later calls.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (expanded) down to -scrollRange (collapsed). With a
                // range of 300, an offset of -300 sums to 0, so the category title is shown only
                // when fully collapsed. Any other offset blanks it once, guarded by isShow.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(AppData.categoryName);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }


    private void setUpRV() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // Filters to live channels; a null or empty source leaves list empty and the adapter shows
        // nothing.
        if (AppData.eventChannels != null && !AppData.eventChannels.isEmpty()) {
            for (ModelEventChannels channel : AppData.eventChannels) {
                if (channel.getLive_status()) {
                    this.list.add(channel);
                }
            }
        }

        // Admob native placement is checked before Facebook, so if both are enabled Admob wins;
        // neither leads to the plain adapter.
        if (AppData.getBannerLocation("Native", "admob")) {
            channels = checkNativeAd(list);
            // Clicks on this adapter arrive as the channel object itself, so ad slots do not shift
            // positions as they would with an index into list.
            channelAdAdapter = new ChannelAdAdapter(mContext, channels, "Admob", new ChannelAdAdapter.OnItemClick() {
                @Override
                public void OnItem(ModelEventChannels channel) {
                    DecryptUrl(channel);
                }
            }, "");
            selectItem(list);
            mRecyclerView.setAdapter(channelAdAdapter);

        } else if (AppData.getBannerLocation("Native", "Facebook")) {
            channels = checkNativeAd(list);
            channelAdAdapter = new ChannelAdAdapter(mContext, channels, "Facebook", new ChannelAdAdapter.OnItemClick() {
                @Override
                public void OnItem(ModelEventChannels channel) {
                    DecryptUrl(channel);
                }
            }, "");
            selectItem(list);
            mRecyclerView.setAdapter(channelAdAdapter);

        } else {
            channelListAdapter = new AdapterChannels(mContext, list, FragmentChannels.this, this, "");
            mRecyclerView.setAdapter(channelListAdapter);
            selectItem(list);
        }
    }

    /**
     * Clears the selected flag on every channel so no row starts highlighted.
     */
    private void selectItem(List<ModelEventChannels> channelList) {

        for (int i = 0; i < channelList.size(); i++) {
            channelList.get(i).setSelected(false);
        }
    }

    /**
     * Builds the adapter list with a null ad slot before each live channel whose source index i
     * satisfies i % 5 == 2, i.e. before indexes 2, 7, 12 and so on. With 6 live channels the
     * result is c0, c1, null, c2, c3, c4, c5. A two-item list gets no slot from that rule, so one
     * is appended after the second item: c0, c1, null.
     */
    private List<ModelEventChannels> checkNativeAd(List<ModelEventChannels> channels) {
        List<ModelEventChannels> channelList = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getLive_status()) {
                // null entries mark native ad slots
                if (i % 5 == 2) {
                    channelList.add(null);
                }
                channelList.add(channels.get(i));
                // For 2 item
                if (channels.size() == 2 && i == 1) {
                    channelList.add(null);
                }
            }
        }
        return channelList;
    }

    /**
     * Shows the dialog first; onResume closes it after returning from the player. On a null
     * channel or null URL the token step is skipped, and the ad or playback still runs with
     * whatever liveLink was set before.
     */
    private void DecryptUrl(ModelEventChannels channel) {
        // Before playing an url initiate progress dialog

        showProgressDialog();
        try {
            if (channel != null) {
                if (channel.getChannel_url() != null) {
                    AppData.liveChannel = channel.getChannel_name();
                    AppData.liveLink = channel.getChannel_url();
                    BASE_URL = channel.getChannel_url();

                    String[] urlInfo;
                    String serverData, timestamp, shortUrl;
                    shortUrl = AppData.liveLink;
                    // The stream id is the second-to-last path segment, e.g. "stream42" in
                    // ".../live/stream42/index.m3u8". A URL with no "/" gives index -1; the
                    // exception is caught and printed, and liveLink keeps its previous value.
                    urlInfo = shortUrl.split("/");

                    // GET STREAM ID
                    String streamID = urlInfo[urlInfo.length - 2];

                    // GET TIMESTAMP

                    serverData = String.valueOf(System.currentTimeMillis() / 1000);
                    // Current time in whole seconds; the expiry value is that plus 77, e.g. 1000
                    // becomes 1077.
                    timestamp = serverData;
                    String finalTimeStamp = String.valueOf(Long.parseLong(timestamp) + 77);

                    // MAKE SHA1 HASHED TOKEN STRING
                    String shaString = timestamp + Constants.TOKEN_KEY + streamID + "lu" + Constants.DEVICE_IP + AppData.encrypedString + finalTimeStamp;
                    String authToken = AeSimpleSHA1.SHA1(shaString);
                    // The query appended is ?token=<sha1>-<expiry>-<timestamp>, e.g.
                    // ?token=<hash>-1077-1000. It is appended to the untokenised channel URL, so
                    // BASE_URL stays without it.
                    authToken = "?token=" + authToken + "-" + finalTimeStamp + "-" + serverData;
                    AppData.liveLink = AppData.liveLink + authToken;
                    liveLink = AppData.liveLink;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("playLink", AppData.liveLink);

        // With an ads manager present, playback is deferred until it calls back through
        // adFinished; otherwise the player starts immediately.
        if (adsManager != null) {
            adsManager.showInterstitialAd(mContext, getActivity(), Constants.AdsLocation.LOCATION_BEFORE_VIDEO.value());
        } else {
            playChannel();
        }
    }

    /**
     * Launches the player with the tokenised URL as "url" and the bare channel URL as "Base".
     */
    private void playChannel() {
        Intent intent = new Intent(mContext, ExoTestPlayerActivity.class);
        intent.putExtra("url", liveLink);
        intent.putExtra("Base", BASE_URL);
        startActivity(intent);
    }


    //GET IP
    private String getIP() throws InterruptedException, ExecutionException {
        Callable<String> myCallable = new Callable<String>() {
            @Override
            public String call() {
                String urlIP = "http://checkip.amazonaws.com";
                try {
                    URL getIpURL = new URL(urlIP);
                    BufferedReader in = new BufferedReader(new InputStreamReader(getIpURL.openStream()));
                    return in.readLine();
                } catch (Exception e) {
                    return "Unable to find IP Address";
                }
            }
        };
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<String> future = executorService.submit(myCallable);
        return future.get();
    }
    // End Get IP


    // Show progress Dialog
    void showProgressDialog() {
        // The dialog is not cancelable and ignores outside touches, so it stays until
        // closeProgressDialog runs.
        progDialog = ProgressDialog.show(mContext, "Please Wait", "Loading Stream", true);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    // Close Progress Dialog
    void closeProgressDialog() {
        // Safe to call when no dialog was ever shown or it is already dismissed.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    @Override
    public void recyclerViewListClicked(View v, final int position, SparseBooleanArray selectedData) {
        Log.i("Position", String.valueOf(position));
        // setSelected runs on the plain adapter. If it throws, for example when the ad adapter is
        // in use and channelListAdapter is null, the exception is printed and the click still
        // proceeds to build the link.
        try {
            channelListAdapter.setSelected(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog();
        try {
            // Same token construction as DecryptUrl, but the channel comes from list by position;
            // both must stay in step if the token format changes.
            if (list.get(position) != null) {
                if (list.get(position).getChannel_url() != null) {
                    AppData.liveChannel = list.get(position).getChannel_name();
                    AppData.liveLink = list.get(position).getChannel_url();
                    BASE_URL = list.get(position).getChannel_url();

                    String[] urlInfo;
                    String serverData, timestamp, shortUrl;
                    shortUrl = AppData.liveLink;
                    urlInfo = shortUrl.split("/");

                    // GET STREAM ID
                    String streamID = urlInfo[urlInfo.length - 2];

                    // GET TIMESTAMP

                    serverData = String.valueOf(System.currentTimeMillis() / 1000);
                    timestamp = serverData;
                    String finalTimeStamp = String.valueOf(Long.parseLong(timestamp) + 77);

                    // MAKE SHA1 HASHED TOKEN STRING
                    String shaString = timestamp + Constants.TOKEN_KEY + streamID + "lu" + Constants.DEVICE_IP + AppData.encrypedString + finalTimeStamp;
                    String authToken = AeSimpleSHA1.SHA1(shaString);
                    authToken = "?token=" + authToken + "-" + finalTimeStamp + "-" + serverData;
                    AppData.liveLink = AppData.liveLink + authToken;
                    liveLink = AppData.liveLink;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("playLink", AppData.liveLink);

        if (adsManager != null) {
            adsManager.showInterstitialAd(mContext, getActivity(), Constants.AdsLocation.LOCATION_BEFORE_VIDEO.value());
        } else {
            playChannel();
        }
    }

    @Override
    public void recyclerViewListLongClicked(View v, final int position) {
        Log.i("LongClicked", String.valueOf(position));
        // Hides the activity banner while the snackbar is up; the dismiss callback brings it back
        // whatever the dismiss reason.
        mAdView.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(coordinator, "Channel Not Working?", Snackbar.LENGTH_LONG);
        snackbar.setAction("Report", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report subject uses the channel name read from list at the long-clicked
                // position when the action is tapped.
                Constants.emailIntent(getActivity(), list.get(position).getChannel_name() + " not working", "", "Report");
            }
        });

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the fragment becomes visible again, including after the player activity is
        // closed. This clears the loading dialog left open by a channel tap.
        closeProgressDialog();
    }

    @Override
    public void adFinished() {
        //the ad is now closed, now we can perform the desired operation
        playChannel();
    }

}
