/*
 * Runnable that, when run, passes its activity, that activity's M, false, and adView.h() to the
 * activity's static access$3800.
 */
package com.applovin.adview;

import com.applovin.impl.adview.ap;

class DelayedCallFalse implements Runnable {
    final AppLovinInterstitialActivity activity;
    final ap adView;

    DelayedCallFalse(AppLovinInterstitialActivity activity, ap adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void run() {
        // Both M and h() are read at run time, not at construction.
        AppLovinInterstitialActivity.access$3800(activity, activity.M, false, adView.h());
    }
}
