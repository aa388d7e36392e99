/*
 * Checks the GOAdMob bridge through the state codes it returns and the call names it reports to
 * NativeSide. The interstitial state is 1 right after a load request, 2 once the load callback has
 * run, 3 while shown and 0 again after closing; a failed or refused load also leaves 0. Banners
 * are checked by the layout added to the activity's content view, and rewarded ads by the sequence
 * of reported calls.
 */
package com.ixvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.NativeSide;
import org.junit.Test;

public class GOAdMobTest extends BridgeTest {

    /**
     * The banner sits in a FrameLayout added last to the content view, so the newest child is the
     * one taken.
     */
    private FrameLayout lastContent() {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initStartsTheSdkOnce() {
        // A second init with a different app id leaves the state at 1 instead of starting again.
        assertEquals(0, GOAdMob.admobState());
        GOAdMob.admobInit("ca-app-pub-x~1");
        GOAdMob.admobInit("ca-app-pub-x~2");
        assertEquals(1, GOAdMob.admobState());
    }

    @Test
    public void interstitialLoads() {
        GOAdMob.admobInit("ca-app-pub-x~1");
        GOAdMob.admobLoadInterstitial("ca-app-pub-x/1");
        assertEquals(1, GOAdMob.admobGetInterstitialState());
        idle();
        assertEquals(2, GOAdMob.admobGetInterstitialState());
        assertEquals(Collections.singletonList("admobInterstitialLoaded"), NativeSide.sCalls);
    }

    @Test
    public void interstitialLoadIsRefusedOrFails() {
        // Before init the load is refused with no report; after init, an empty unit id is reported
        // as failed.
        GOAdMob.admobLoadInterstitial("ca-app-pub-x/1");
        idle();
        assertEquals(0, GOAdMob.admobGetInterstitialState());
        assertTrue(NativeSide.sCalls.isEmpty());

        GOAdMob.admobInit("ca-app-pub-x~1");
        GOAdMob.admobLoadInterstitial("");
        idle();
        assertEquals(0, GOAdMob.admobGetInterstitialState());
        assertEquals(Collections.singletonList("admobInterstitialFailed"), NativeSide.sCalls);
    }

    @Test
    public void interstitialShowsClosesAndLoadsAgain() {
        GOAdMob.admobInit("ca-app-pub-x~1");
        // Showing with nothing loaded reports nothing.
        GOAdMob.admobShowInterstitial();
        idle();
        assertTrue(NativeSide.sCalls.isEmpty());

        GOAdMob.admobLoadInterstitial("ca-app-pub-x/1");
        idle();
        GOAdMob.admobShowInterstitial();
        assertEquals(3, GOAdMob.admobGetInterstitialState());
        idle();
        assertEquals(0, GOAdMob.admobGetInterstitialState());
        assertEquals(Arrays.asList("admobInterstitialLoaded", "admobInterstitialShown", "admobInterstitialClosed"),
                NativeSide.sCalls);

        GOAdMob.admobLoadInterstitial("ca-app-pub-x/1");
        idle();
        assertEquals(2, GOAdMob.admobGetInterstitialState());
    }

    @Test
    public void bannerShowsCentredAtTheBottom() {
        GOAdMob.admobInit("ca-app-pub-x~1");
        GOAdMob.admobInitBanner("ca-app-pub-x/2", 1);
        GOAdMob.admobShowBanner();
        assertEquals(3, GOAdMob.admobGetBannerState());
        idle();
        FrameLayout frame = lastContent();
        AdView banner = (AdView) frame.getChildAt(0);
        int screenW = mActivity.getResources().getDisplayMetrics().widthPixels;
        int screenH = mActivity.getResources().getDisplayMetrics().heightPixels;
        int bannerW = banner.getLayoutParams().width;
        int bannerH = banner.getLayoutParams().height;
        // The frame's padding centres the banner horizontally and, for position 1, puts it at the
        // bottom. For a 480 by 800 screen and a 320 by 50 banner, the left padding is 80 and the
        // top padding 750.
        assertEquals((screenW - bannerW) / 2, frame.getPaddingLeft());
        assertEquals(screenH - bannerH, frame.getPaddingTop());

        // A second show reuses the same frame and adds no second banner.
        GOAdMob.admobShowBanner();
        idle();
        assertEquals(frame, lastContent());
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void hideBannerDestroysItAndShowBuildsANewOne() {
        GOAdMob.admobHideBanner();
        assertEquals(0, GOAdMob.admobGetBannerState());

        GOAdMob.admobInit("ca-app-pub-x~1");
        GOAdMob.admobInitBanner("ca-app-pub-x/2", 0);
        GOAdMob.admobShowBanner();
        idle();
        AdView banner = (AdView) lastContent().getChildAt(0);
        // Position 0 puts the banner at the top, with no top padding.
        assertEquals(0, lastContent().getPaddingTop());

        GOAdMob.admobHideBanner();
        idle();
        assertEquals(0, GOAdMob.admobGetBannerState());
        // Hiding detaches the banner, and the next show builds a new AdView rather than reusing
        // the old one.
        assertNull(banner.getParent());

        GOAdMob.admobShowBanner();
        idle();
        assertEquals(3, GOAdMob.admobGetBannerState());
        assertNotSame(banner, lastContent().getChildAt(0));
    }

    @Test
    public void rewardedAdLoadsOrFails() {
        // An empty unit id fails and a real one loads, each reported once the looper runs.
        GOAdMob.admobLoadRewardedAd("");
        idle();
        GOAdMob.admobLoadRewardedAd("ca-app-pub-x/3");
        idle();
        assertEquals(Arrays.asList("admobRewardedAdFailed", "admobRewardedAdLoaded"), NativeSide.sCalls);
    }

    @Test
    public void rewardedAdShowRewardsThenCloses() {
        // Showing without a loaded ad reports only a close.
        GOAdMob.admobShowRewardedAd();
        idle();
        assertEquals(Collections.singletonList("admobRewardedAdClosed"), NativeSide.sCalls);

        // With a null reward type and an amount of 5, the reward report carries an empty type
        // between two spaces.
        RewardedVideoAd.sRewardType = null;
        RewardedVideoAd.sRewardAmount = 5;
        GOAdMob.admobLoadRewardedAd("ca-app-pub-x/3");
        idle();
        GOAdMob.admobShowRewardedAd();
        idle();
        assertEquals(Arrays.asList("admobRewardedAdClosed", "admobRewardedAdLoaded", "admobRewardedAdRewarded  5",
                "admobRewardedAdClosed"), NativeSide.sCalls);
    }
}
