/*
 * Collects the app's settings as mutable statics, plus a few stateless helpers that screens call
 * with their own Context or Activity. BASE_URL is read from the system property once, when the
 * class loads, so the property must be set before first use. Other fields such as DEVICE_IP are
 * filled at run time. The two enums map their constants to the exact strings used for ad providers
 * and ad places, and AppData and AdsManager compare those strings ignoring case.
 */
package com.valtenex.tv.hd.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.valtenex.tv.hd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server settings, ad ids and small helpers shared by the screens.
 */
public class Constants {
    /**
     * The app's API server; the system property app.base_url points it at another server.
     */
    public static String BASE_URL = System.getProperty("app.base_url", "http://127.0.0.1:8089/");
    public static String URL_ID = "1";
    public static String URL_AUTH_TONEK = "local-auth-token";
    /**
     * This is part of the text hashed into the stream token, as ChannelListTest's expected play
     * link shows.
     */
    public static String TOKEN_KEY = "tvhd";
    /**
     * Empty until set at run time. Its value is hashed into the stream token, so it must be set
     * before a channel plays.
     */
    public static String DEVICE_IP = "";
    public static String TERMS_URL = "https://www.example.com/terms";
    public static String SUPPORT_EMAIL = "support@example.com";
    public static String admobAppID = "ca-app-pub-3940256099942544~3347511713";
    public static String chartBoostAppID = "CHARTBOOST_APP_ID";
    public static String chartBoostAppSig = "CHARTBOOST_APP_SIGNATURE";
    public static String fbPlacement_ID_Banner = "FB_BANNER_PLACEMENT_ID";

    public enum AdsLocation {
        /**
         * value() gives the string compared, ignoring case, with ModelAdsLocation titles.
         */
        LOCATION_1("Location_1"), LOCATION_START("Location_Start"), LOCATION_MIDDLE("Location_Middle"), LOCATION_BEFORE_VIDEO("Location_Before_Video");

        private final String value;

        AdsLocation(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum AdsProvider {
        /**
         * These are compared ignoring case with the provider names of ModelAds, so "ADMOB" from
         * the server also matches.
         */
        ADMOB("Admob"), FACEBOOK("Facebook");

        private final String value;

        AdsProvider(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public static boolean IsNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which reads as unavailable.
        // A network that is still connecting also gives false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void MakeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Slides the new screen in from the right and the old one out to the left; the Exit variant
     * reverses this. It takes effect only when called right after startActivity or finish.
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    // For the Events header, such as "Thursday, 17 December 2026".
    public static String getCurrentDate() {
        // A formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Day and month names follow the device locale.
        return new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(new Date());
    }

    public static void emailIntent(Activity activity, String subject, String body, String chooserTitle) {
        // ACTION_SENDTO with a mailto: uri limits the choices to mail apps, and the chooser shows
        // chooserTitle above them.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
