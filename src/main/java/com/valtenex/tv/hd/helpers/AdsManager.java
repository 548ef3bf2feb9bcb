/*
 * Handles full-screen ads in two steps. loadAds walks AppData.adsData and, for the first enabled
 * entry of each provider (matched ignoring case), creates and starts loading one AdMob or one
 * Facebook interstitial. showInterstitialAd then shows the AdMob ad if AdMob lists the location
 * and its ad is loaded, otherwise the Facebook ad under the same checks, and otherwise calls
 * adFinished at once. Closing a shown ad also calls adFinished, so the caller resumes in every
 * case.
 */
package com.valtenex.tv.hd.helpers;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtenex.tv.hd.listeners.AdsListener;
import com.valtenex.tv.hd.models.ModelAds;

/**
 * Loads the interstitials of the enabled AdMob and Facebook entries in AppData.adsData and shows
 * one at a location. The listener's adFinished runs when the ad is closed, or at once when none
 * is loaded for that location.
 */
public class AdsManager {
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String FB_INTERSTITIAL_ID = "FB_INTERSTITIAL_PLACEMENT_ID";
    /**
     * This is where the caller's flow resumes, either after an ad closes or straight away when no
     * ad is shown.
     */
    private final AdsListener adsListener;
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;

    public AdsManager(AdsListener adsListener) {
        this.adsListener = adsListener;
    }

    public void loadAds(Context context, Activity activity) {
        // With no ads data nothing loads, so every later show falls through to adFinished.
        if (AppData.adsData == null) {
            return;
        }
        for (ModelAds ad : AppData.adsData) {
            if (!ad.isEnable()) {
                continue;
            }
            // The null check keeps one interstitial per provider: with two enabled AdMob entries,
            // only the first creates an ad.
            if (Constants.AdsProvider.ADMOB.value().equalsIgnoreCase(ad.getAd_provider()) && admobInterstitial == null) {
                admobInterstitial = new InterstitialAd(context);
                admobInterstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
                // Only closing resumes the caller. An ad that fails to load just stays unloaded,
                // and showInterstitialAd treats that as no ad.
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        adsListener.adFinished();
                    }
                });
                admobInterstitial.loadAd(new AdRequest.Builder().build());
            } else if (Constants.AdsProvider.FACEBOOK.value().equalsIgnoreCase(ad.getAd_provider()) && fbInterstitial == null) {
                fbInterstitial = new com.facebook.ads.InterstitialAd(context, FB_INTERSTITIAL_ID);
                // Only dismissal calls back. Load and error events are ignored here because
                // showInterstitialAd asks isAdLoaded itself.
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        adsListener.adFinished();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                fbInterstitial.loadAd();
            }
        }
    }

    public void showInterstitialAd(Context context, Activity activity, String location) {
        // AdMob wins when both providers list the location and both are loaded. Example: both list
        // "Location_Middle" but nothing has finished loading, so both checks fail and adFinished
        // runs once, immediately.
        if (AppData.getBannerLocation(location, Constants.AdsProvider.ADMOB.value())
                && admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else if (AppData.getBannerLocation(location, Constants.AdsProvider.FACEBOOK.value())
                && fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else {
            adsListener.adFinished();
        }
    }
}
