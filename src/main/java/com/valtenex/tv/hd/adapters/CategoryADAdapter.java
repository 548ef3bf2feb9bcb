/*
 * Feeds a RecyclerView that mixes category cards with native ad slots: a null entry in the list
 * marks an ad slot, and every other entry is drawn as a category card. For ad slots, the
 * checkChannel string chooses the network when the row is bound. "Admob" loads a Google unified
 * native ad into the template view, "Facebook" renders an Audience Network native ad into the
 * holder's relative layout, and any other value loads nothing. A category card's tap hands its
 * model to OnItemClick rather than a position.
 */
package com.valtenex.tv.hd.adapters;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.valtenex.tv.hd.models.ModelCategories;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryADAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     OnItemClick onitemClick;
    Context context;
    List<ModelCategories> modelList;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * Compared, ignoring case, against "Admob" and "Facebook"; it must be non-null once an ad row
     * is bound, since equalsIgnoreCase is called on it.
     */
    private String checkChannel;

    public CategoryADAdapter(Context context, List<ModelCategories> modelList, String checkChannel, OnItemClick onitemClick) {
        this.context = context;
        this.modelList = modelList;
        this.onitemClick = onitemClick;
        this.checkChannel=checkChannel;
    }

    @Override
    public int getItemCount() {

        // Null ad slots count as rows, so the size includes them.
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: for [category, category, null, category], position 2 gives 1 (ad) and the
        // others give 0.
        return modelList.get(position) == null ? UNIFIED_NATIVE_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the ad type gets a category card, so only 1 leads to the ad layout.
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout_categories, parent, false);
            return new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, parent, false);
            return new UnifiedNativeAdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.getItemViewType(position) != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            // The click listener is set on every bind, so a recycled card reports the model it now
            // shows, not an earlier one.
            categoryHolder.bind(modelList.get(position), onitemClick);
            categoryHolder.categoryName.setText(modelList.get(position).getCategory_name());
            // An absent URL clears the image so a recycled card shows none, and Picasso's memory
            // cache is bypassed for each load.
            if (modelList.get(position).getImage_url() != null && !modelList.get(position).getImage_url().equalsIgnoreCase("")) {
                Picasso.get().load(modelList.get(position).getImage_url()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(categoryHolder.bgImage);
            } else categoryHolder.bgImage.setImageDrawable(null);
            if (modelList.get(position).getThumbnail_image() != null && !modelList.get(position).getThumbnail_image().equalsIgnoreCase("")) {
                Picasso.get().load(modelList.get(position).getThumbnail_image()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(categoryHolder.thumbnailImage);
            } else categoryHolder.thumbnailImage.setImageDrawable(null);
        } else {
            UnifiedNativeAdViewHolder adViewHolder = (UnifiedNativeAdViewHolder) holder;
            // Each bind of an ad row builds a new loader and sends a new request, so scrolling an
            // ad slot back into view loads a fresh ad.
            if (checkChannel.equalsIgnoreCase("Admob") ){
            AdLoader.Builder builder = new AdLoader.Builder(context, AppData.ADMOB_NATIVE_AD_ID);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The template view is made visible only when an ad arrives; until then it
                    // keeps whatever visibility it had.
                    adViewHolder.getAdView().setVisibility(View.VISIBLE);
                    // Default template style, built with no custom colours or fonts.
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    adViewHolder.getAdView().setStyles(styles);
                    adViewHolder.getAdView().setNativeAd(unifiedNativeAd);
                }
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        }else  if (checkChannel.equalsIgnoreCase("Facebook") ){
                // Declared final so the anonymous listener below can read it when the ad loads.
                final NativeAd nativeAd;
                // The template view is hidden; the Facebook ad is rendered into the holder's
                // relative layout instead.
                adViewHolder.getAdView().setVisibility(View.GONE);

                    nativeAd=new NativeAd(context,AppData.Fb_NATIVE_AD_ID);
                    // Test-device registration is repeated on every bind of a Facebook ad row.
                    AdSettings.addTestDevice(Settings.Secure.ANDROID_ID);
                    AdSettings.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                    NativeAdListener nativeAdListener=new NativeAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native ad failed to load
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Dark colours for the rendered ad: black background, white title and
                            // button, light grey description, black button text.
                            NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                                    .setBackgroundColor(Color.BLACK)
                                    .setTitleTextColor(Color.WHITE)
                                    .setDescriptionTextColor(Color.LTGRAY)
                                    .setButtonColor(Color.WHITE)
                                    .setButtonTextColor(Color.BLACK);

                            View adView = NativeAdView.render(context, nativeAd,viewAttributes);

                            // The rendered ad is added to the holder's relative layout at full
                            // width and a fixed height of 800 pixels.
                            adViewHolder.getRelativeLayout().addView(adView,new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                        }

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }
                    };
                    nativeAd.setAdListener(nativeAdListener);
                    // Loading is asynchronous; the view is added only in onAdLoaded, and an error
                    // adds nothing.
                    nativeAd.loadAd();
                }
        }
    }

    /**
     * Receives the ModelCategories of the tapped card, set through CategoryViewHolder.bind.
     */
    public interface OnItemClick {
        public void OnItem(ModelCategories categories);
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        SelectableRoundedImageView bgImage;
        ImageView thumbnailImage;
        private CardView card_view_layout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            bgImage = itemView.findViewById(R.id.bgImage);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            card_view_layout = itemView.findViewById(R.id.card_view_layout);
            // Turns off the padding CardView adds on some platforms to keep content clear of its
            // rounded corners.
            card_view_layout.setPreventCornerOverlap(false);
        }

        /**
         * Holds no click state of its own; the new listener captures data and listener at bind
         * time.
         */
        public void bind(ModelCategories data, OnItemClick listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItem(data);
                }
            });
        }

    }

}
