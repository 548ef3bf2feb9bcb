/*
 * Holds process-wide static state that screens read and write directly. This covers the lists
 * taken from the server's answer, the names of the current fragment and the one to return to, the
 * live channel and link, and ad flags. getBannerLocation decides whether a provider may show an ad
 * at a named place by scanning adsData.
 */
package com.valtenex.tv.hd.helpers;

import com.valtenex.tv.hd.models.ModelAds;
import com.valtenex.tv.hd.models.ModelAdsLocation;
import com.valtenex.tv.hd.models.ModelCategories;
import com.valtenex.tv.hd.models.ModelConfiguration;
import com.valtenex.tv.hd.models.ModelEventChannels;
import com.valtenex.tv.hd.models.ModelEvents;

import java.util.List;

/**
 * State shared by the screens: the server's data, the current tab and channel, and the ad flags.
 */
public class AppData {
    public static final String SHAREDPREFKEY = "com.valtenex.tv.hd.prefs";
    public static final String SHAREDPREF_HINT = "hintDialogShown";
    public static final String ADMOB_NATIVE_AD_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final String Fb_NATIVE_AD_ID = "FB_NATIVE_PLACEMENT_ID";

    public static List<ModelConfiguration> configurations;
    public static List<ModelAds> adsData;
    public static List<ModelEvents> events;
    public static List<ModelCategories> categories;
    public static List<ModelEventChannels> eventChannels;
    /**
     * These strings start empty rather than null, so they can be compared or concatenated before
     * any screen sets them.
     */
    public static String categoryName = "";
    public static String liveChannel = "";
    public static String liveLink = "";
    public static String encrypedString = "";
    public static String fragName = "";
    public static String backToFragName = "";
    public static boolean isAdmobShown = false;
    public static boolean removeAds = false;
    public static String oldSku = "";

    /**
     * True when an enabled ad entry of this provider lists this location; both compare ignoring
     * case.
     */
    public static boolean getBannerLocation(String location, String provider) {
        // Before the server's ads arrive, every location reads as not allowed.
        if (adsData == null) {
            return false;
        }
        for (ModelAds ad : adsData) {
            // Entries with a null location list are skipped instead of failing. Example: an
            // enabled entry "ADMOB" listing "native" makes ("NATIVE", "admob") return true,
            // because both comparisons ignore case.
            if (ad.isEnable() && provider.equalsIgnoreCase(ad.getAd_provider()) && ad.getAd_locations() != null) {
                for (ModelAdsLocation adsLocation : ad.getAd_locations()) {
                    if (location.equalsIgnoreCase(adsLocation.getTitle())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
