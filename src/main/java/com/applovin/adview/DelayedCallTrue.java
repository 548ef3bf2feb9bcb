/*
 * Runnable that, when run, passes its activity, that activity's M, true, and adView.g() to the
 * activity's static access$3800.
 */
package com.applovin.adview;

import com.applovin.impl.adview.ap;

class DelayedCallTrue implements Runnable {
    final AppLovinInterstitialActivity activity;
    final ap adView;

    DelayedCallTrue(AppLovinInterstitialActivity activity, ap adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void run() {
        // Both M and g() are read at run time, not at construction.
        AppLovinInterstitialActivity.access$3800(activity, activity.M, true, adView.g());
    }
}
