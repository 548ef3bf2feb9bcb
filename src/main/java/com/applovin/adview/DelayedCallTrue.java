package com.applovin.adview;

import com.applovin.impl.adview.ap;

class DelayedCallTrue implements Runnable {
    final AppLovinInterstitialActivity activity;
    final ap adView;

    DelayedCallTrue(AppLovinInterstitialActivity appLovinInterstitialActivity, ap apVar) {
        this.activity = appLovinInterstitialActivity;
        this.adView = apVar;
    }

    @Override // java.lang.Runnable
    public void run() {
        // g() is read when the task runs, not when it is built, so a delayed post passes the value
        // current at that moment.
        long g = this.adView.g();
        AppLovinInterstitialActivity appLovinInterstitialActivity = this.activity;
        AppLovinInterstitialActivity.access$3800(appLovinInterstitialActivity, appLovinInterstitialActivity.M, true, g);
    }
}
