// Stand-in for the Mobile Ads SDK's interstitial: a shown ad is dismissed at once, as none is drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String mAdUnitId = null;
    private AdListener mAdListener = new AdListener() {};
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // With no ad unit ID the load fails through the listener here, while the SDK throws
        // IllegalStateException.
        final boolean fills = MobileAds.fills(mAdUnitId);
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = fills;
                if (fills) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdOpened();
                mAdListener.onAdClosed();
            }
        });
    }
}
