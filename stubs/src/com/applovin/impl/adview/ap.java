// Stand-in for an AppLovin internal ad view helper: the show and hide delays, both zero.
package com.applovin.impl.adview;

public class ap {
    public long g() {
        return 0L;
    }

    public long h() {
        return 0L;
    }
}
