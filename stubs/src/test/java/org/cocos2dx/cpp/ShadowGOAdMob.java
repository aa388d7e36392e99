// Stand-in for the game's native side of GOAdMob: its native callbacks, recorded by NativeSide.
package org.cocos2dx.cpp;

import com.ixvalio.GOAdMob;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GOAdMob.class)
public class ShadowGOAdMob {

    @Implementation
    protected static void admobInterstitialLoaded() {
        NativeSide.called("admobInterstitialLoaded");
    }

    @Implementation
    protected static void admobInterstitialFailed() {
        NativeSide.called("admobInterstitialFailed");
    }

    @Implementation
    protected static void admobInterstitialShown() {
        NativeSide.called("admobInterstitialShown");
    }

    @Implementation
    protected static void admobInterstitialClosed() {
        NativeSide.called("admobInterstitialClosed");
    }

    @Implementation
    protected static void admobRewardedAdLoaded() {
        NativeSide.called("admobRewardedAdLoaded");
    }

    @Implementation
    protected static void admobRewardedAdFailed() {
        NativeSide.called("admobRewardedAdFailed");
    }

    @Implementation
    protected static void admobRewardedAdClosed() {
        NativeSide.called("admobRewardedAdClosed");
    }

    @Implementation
    protected static void admobRewardedAdRewarded(String currency, int amount) {
        NativeSide.called("admobRewardedAdRewarded", currency, amount);
    }
}
