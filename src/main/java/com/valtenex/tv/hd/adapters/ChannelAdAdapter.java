/*
 * Shows channels in a RecyclerView where each null list entry becomes a native ad row and every
 * other entry becomes a channel row with name, category label, image and a grey highlight when
 * selected. For each ad row bind, checkChannel picks the network: "Admob" fills the holder's
 * TemplateView with a templated unified native ad, "Facebook" hides that view and renders a native
 * banner into the holder's LinearLayout, and any other value adds nothing to the row. Tapping a
 * channel row passes its model to the OnItemClick callback. setSelected keeps the last selected
 * index in the "channels" preferences file so it can clear the earlier highlight before redrawing
 * the list.
 */
package com.valtenex.tv.hd.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.valtenex.tv.hd.R;
import com.valtenex.tv.hd.helpers.AppData;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChannelAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelEventChannels> modelList;
    OnItemClick onitemClick;
    Context context;
    /**
     * The "channels" preferences file, whose "position" key holds the index last stored by
     * setSelected, read back on the next call to find the row to unhighlight.
     */
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    private static SparseBooleanArray sSelectedItems;

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * The same category label is shown on every channel row.
     */
    private String categoryName;
    /**
     * Compared ignoring case with "Admob" and "Facebook" on every ad row bind, so it must not be
     * null once the list holds an ad slot.
     */
    private String checkChannel;

    /**
     * The preferences file and its editor are opened once here so setSelected can reuse them on
     * every call.
     */
    public ChannelAdAdapter(Context context, List<ModelEventChannels> modelList, String checkChannel, OnItemClick onItemClick, String categoryName) {
        this.context = context;
        this.modelList = modelList;
        this.onitemClick = onItemClick;
        this.checkChannel = checkChannel;
        this.categoryName = categoryName;
        sSelectedItems = new SparseBooleanArray();
        mPref = context.getSharedPreferences("channels", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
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
                        R.layout.native_channel_ad,
                        parent, false);
                return new UnifiedNativeChannelAdViewHolder(unifiedNativeLayoutView);

            case MENU_ITEM_VIEW_TYPE:
            // Any unknown view type falls through to a channel row.
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_channellist, parent, false);
                return new ChannelViewHolder(itemView);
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
                final UnifiedNativeChannelAdViewHolder adHolder = (UnifiedNativeChannelAdViewHolder) holder;
                final AdLoader adLoader;
                // Each bind starts a new ad request, so an ad row that scrolls back into view or
                // is rebound by notifyDataSetChanged loads a fresh ad.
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
                    // For Facebook the template view is hidden, and the banner goes into the
                    // holder's linear layout instead.
                    adHolder.getAdView().setVisibility(View.GONE);
                    final NativeBannerAd mNativeBannerAd = new NativeBannerAd(context, AppData.Fb_NATIVE_AD_ID);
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
                            // Dark colours for the rendered banner: black background, white title
                            // and button, light grey description and black button text.
                            NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                                    .setBackgroundColor(Color.BLACK)
                                    .setTitleTextColor(Color.WHITE)
                                    .setDescriptionTextColor(Color.LTGRAY)
                                    .setButtonColor(Color.WHITE)
                                    .setButtonTextColor(Color.BLACK);

                            // A banner added by an earlier bind of a recycled holder is removed first.
                            View adView = NativeBannerAdView.render(context, mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_120, attributes);
                            adHolder.getLinearLayout().removeAllViews();
                            adHolder.getLinearLayout().addView(adView);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    mNativeBannerAd.setAdListener(nativeAdListener);
                    mNativeBannerAd.loadAd();
                }
                break;
            case MENU_ITEM_VIEW_TYPE:
                ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
                // bind is called on every bind so a recycled holder reports the model now at this
                // position, not the one it showed before.
                channelHolder.bind(modelList.get(position), onitemClick);
                channelHolder.channelName.setText(modelList.get(position).getChannel_name());
                channelHolder.channelCategory.setText(categoryName);
                // With a null or empty URL nothing is loaded, and the image view is cleared.
                if (modelList.get(position).getImage_url() != null &&
                        !modelList.get(position).getImage_url().isEmpty() &&
                        !modelList.get(position).getImage_url().equalsIgnoreCase("")) {
                    // Picasso's memory cache is neither read nor written, so each bind loads the
                    // image again instead of reusing a decoded copy from memory.
                    Picasso.get().load(modelList.get(position).getImage_url())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(channelHolder.channelImage);
                } else channelHolder.channelImage.setImageDrawable(null);

                // Both branches set a colour so a recycled row never keeps the highlight of the
                // item it showed before; the flag itself is changed by setSelected.
                if (modelList.get(position).isSelected())
                    channelHolder.channelsRow.setBackgroundColor(Color.parseColor("#BDBDBD"));
                else
                    channelHolder.channelsRow.setBackgroundColor(Color.WHITE);
                break;
        }

    }

    /**
     * Clears the previously stored selection, stores the new index, marks the new item and redraws
     * every row. Example: stored 3 and setSelected(5) clears item 3, stores 5 and selects item 5.
     * With one item or none, nothing is stored or cleared. A stored index past this list's end is
     * not cleared. If the new index is out of range, the exception is caught and printed, and the
     * later steps are skipped.
     */
    public void setSelected(int position) {
        try {
            if (modelList.size() > 1) {
                // The stored index may come from a longer list.
                if (mPref.getInt("position", 0) < modelList.size())
                    modelList.get(mPref.getInt("position", 0)).setSelected(false);
                // commit writes synchronously, so the new index is stored before the list is
                // redrawn and before any later setSelected reads it.
                mEditor.putInt("position", position);
                mEditor.commit();
            }
            modelList.get(position).setSelected(true);
            // Every row is rebound, which also restarts the ad requests of visible ad rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the model of a tapped channel row; ad rows get no click listener from this adapter.
     */
    public interface OnItemClick {
        void OnItem(ModelEventChannels modelEvents);
    }

    /**
     * Looks up the row's views once at creation; onBindViewHolder fills them for each position it
     * is reused for.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView channelImage;
        TextView channelName, channelCategory;
        RelativeLayout channelsRow;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.channelName);
            channelCategory = itemView.findViewById(R.id.channelCategory);
            channelImage = itemView.findViewById(R.id.channelImage);
            channelsRow = itemView.findViewById(R.id.channelsRow);
        }

        /**
         * The model and listener are captured in a new click listener on the whole row, replacing
         * the one set by any earlier bind.
         */
        public void bind(final ModelEventChannels binding, final OnItemClick listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnItem(binding);
                }
            });
        }
    }

}
