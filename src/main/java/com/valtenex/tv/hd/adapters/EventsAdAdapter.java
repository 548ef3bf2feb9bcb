/*
 * Shows events in a RecyclerView where each null list entry becomes a native ad row and every
 * other entry becomes an event row with name, status and an icon. For each ad row bind,
 * checkChannel picks the network: "Admob" fills the holder's TemplateView with a templated unified
 * native ad, while "Facebook" hides that view and renders a native ad 800 pixels high into the
 * holder's RelativeLayout. Tapping an event row passes its model to the OnItemClick callback,
 * which onItemClickListener can replace after construction.
 */
package com.valtenex.tv.hd.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.models.ModelEvents;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EventsAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelEvents> modelList;
    OnItemClick onitemClick;
    /**
     * Compared ignoring case with "Admob" and "Facebook" on every ad row bind, so it must not be
     * null once the list holds an ad slot.
     */
    private String checkChannel;
    Context context;

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    public EventsAdAdapter(Context context, List<ModelEvents> modelList, String checkChannel, OnItemClick onItemClick) {
        this.context = context;
        this.modelList = modelList;
        this.onitemClick = onItemClick;
        this.checkChannel = checkChannel;
    }

    @Override
    public int getItemCount() {
        // Ad slots count as items, so positions index the same list that getItemViewType inspects.
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // null entries in the list mark native ad slots
        return (modelList.get(position) == null) ? UNIFIED_NATIVE_AD_VIEW_TYPE :
                MENU_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.native_ad_layout,
                        parent, false);
                return new UnifiedNativeAdViewHolder(unifiedNativeLayoutView);

            case MENU_ITEM_VIEW_TYPE:
            // Any unknown view type falls through to an event row.
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_events, parent, false);
                return new EventViewHolder(itemView);
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the list, so the casts below match the holder only while the
        // entry at this position keeps the kind it had when the holder was created.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                final UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;
                final AdLoader adLoader;
                // Each bind starts a new ad request, so an ad row that scrolls back into view
                // loads a fresh ad.
                if (checkChannel.equalsIgnoreCase("Admob")) {
                    adLoader = new AdLoader.Builder(context, AppData.ADMOB_NATIVE_AD_ID)
                            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                @Override
                                public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                                    // The template is made visible only once an ad has arrived.
                                    adHolder.getAdView().setVisibility(View.VISIBLE);
                                    @SuppressLint("WrongConstant") NativeTemplateStyle styles = new
                                            NativeTemplateStyle.Builder().build();
                                    adHolder.getAdView().setStyles(styles);
                                    adHolder.getAdView().setNativeAd(unifiedNativeAd);

                                }
                            }).build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                } else if (checkChannel.equalsIgnoreCase("Facebook")) {
                    // For Facebook the template view is hidden, and the rendered ad goes into the
                    // holder's relative layout instead.
                    adHolder.getAdView().setVisibility(View.GONE);
                    final NativeAd nativeAd = new NativeAd(context,
                            AppData.Fb_NATIVE_AD_ID);
                    AdSettings.addTestDevice(Settings.Secure.ANDROID_ID);
                    AdSettings.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    // Only onAdLoaded acts; errors, clicks, impressions and media downloads are
                    // ignored, so a failed load adds nothing to the row.
                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                                    .setBackgroundColor(Color.BLACK)
                                    .setTitleTextColor(Color.WHITE)
                                    .setDescriptionTextColor(Color.LTGRAY)
                                    .setButtonColor(Color.WHITE)
                                    .setButtonTextColor(Color.BLACK);

                            View adView = NativeAdView.render(context, nativeAd,
                                    attributes);
                            // Width fills the parent and height is fixed at 800, which
                            // LayoutParams takes in pixels, not dp, so the ad's on-screen height
                            // varies with screen density.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, 800);
                            // An ad added by an earlier bind of a recycled holder is removed first.
                            adHolder.getRelativeLayout().removeAllViews();
                            adHolder.getRelativeLayout().addView(adView, params);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                    nativeAd.setAdListener(nativeAdListener);
                    nativeAd.loadAd();
                }
                break;
            case MENU_ITEM_VIEW_TYPE:
                EventViewHolder eventHolder = (EventViewHolder) holder;
                // bind is called on every bind so a recycled holder reports the model now at this
                // position, not the one it showed before.
                eventHolder.bind(modelList.get(position), onitemClick);
                eventHolder.eventLabel.setText(modelList.get(position).getEvent_name());
                eventHolder.eventStatus.setText(modelList.get(position).getStatus());
                // With a URL, the square icon is hidden and the circular one shows the image.
                // Without one, the square icon is shown again, as a recycled holder may hide it.
                if (modelList.get(position).getImage_url() != null && !modelList.get(position).getImage_url().isEmpty() && !modelList.get(position).getImage_url().equalsIgnoreCase("")) {
                    eventHolder.eventIcon.setVisibility(View.GONE);
                    eventHolder.eventIconCircle.setVisibility(View.VISIBLE);
                    // Picasso's memory cache is neither read nor written, so each bind loads the
                    // image again instead of reusing a decoded copy from memory.
                    Picasso.get().load(modelList.get(position).getImage_url())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(eventHolder.eventIconCircle);
                } else {
                    eventHolder.eventIcon.setVisibility(View.VISIBLE);
                    eventHolder.eventIconCircle.setVisibility(View.GONE);
                }

                break;
        }

    }


    /**
     * Only rows bound after this call use the new callback, because bind captures the listener
     * current at bind time; already visible rows keep the old one until rebound.
     */
    public void onItemClickListener(OnItemClick onItemClickListener) {
        this.onitemClick = onItemClickListener;
    }

    /**
     * Receives the model of a tapped event row; ad rows get no click listener from this adapter.
     */
    public interface OnItemClick {
        void OnItem(ModelEvents modelEvents);
    }

    /**
     * Holds a square icon and a circular one; onBindViewHolder shows exactly one of them,
     * depending on whether the event has an image URL.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        ImageView eventIcon;
        CircleImageView eventIconCircle;
        TextView eventLabel, eventStatus;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            eventIcon = itemView.findViewById(R.id.eventIcon);
            eventIconCircle = itemView.findViewById(R.id.eventIconCircle);
            eventLabel = itemView.findViewById(R.id.eventLabel);
            eventStatus = itemView.findViewById(R.id.eventStatus);
        }


        /**
         * The model and listener are captured in a new click listener on the whole row, replacing
         * the one set by any earlier bind.
         */
        public void bind(final ModelEvents binding, final OnItemClick listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnItem(binding);
                }
            });
        }
    }

}
