package com.applovin.adview;

import com.applovin.impl.adview.ap;

class DelayedCallFalse implements Runnable {
    final AppLovinInterstitialActivity activity;
    final ap adView;

    DelayedCallFalse(AppLovinInterstitialActivity appLovinInterstitialActivity, ap apVar) {
        this.activity = appLovinInterstitialActivity;
        this.adView = apVar;
    }

    @Override // java.lang.Runnable
    public void run() {
        // h() is read when the task runs, not when it is built; the call passes false where
        // DelayedCallTrue passes true.
        long h = this.adView.h();
        AppLovinInterstitialActivity appLovinInterstitialActivity = this.activity;
        AppLovinInterstitialActivity.access$3800(appLovinInterstitialActivity, appLovinInterstitialActivity.M, false, h);
    }
}
