// Stand-in for the Chartboost SDK entry point: never loads or shows an ad.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

public final class Chartboost {
    private Chartboost() {
    }

    public static void startWithAppId(Context context, String id, String signature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    // No ad is ever open, so Back is never consumed.
    public static boolean onBackPressed() {
        return false;
    }
}
