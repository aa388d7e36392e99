// Stand-in for the Mobile Ads SDK's rewarded video ad: a shown ad plays through at once. The reward
// is the ad unit's setting on the ad server, so here it is sRewardType and sRewardAmount, which
// tests set.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {

    public static String sRewardType = null;
    public static int sRewardAmount = 0;

    private RewardedVideoAdListener mListener = null;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        final boolean fills = MobileAds.fills(adUnitId);
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = fills;
                if (fills) {
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        final String type = sRewardType;
        final int amount = sRewardAmount;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                // Each show here fires opened, started, completed, rewarded and closed in one
                // posted task, and never onRewardedVideoAdLeftApplication; in the Mobile Ads SDK
                // these follow the user's viewing.
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewardedVideoCompleted();
                mListener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return type;
                    }

                    @Override
                    public int getAmount() {
                        return amount;
                    }
                });
                mListener.onRewardedVideoAdClosed();
            }
        });
    }
}
