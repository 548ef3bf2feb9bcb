// Stand-in for AppLovin's interstitial ad activity, as called by DelayedCallTrue/DelayedCallFalse:
// M is the ad's view and access$3800 shows or hides it; no ad is ever shown.
package com.applovin.adview;

import android.app.Activity;
import android.view.View;

public class AppLovinInterstitialActivity extends Activity {
    View M;

    static void access$3800(AppLovinInterstitialActivity activity, View view, boolean show, long delayMs) {
    }
}
