// Stand-in for the Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves: no
// ad server is reached, loads fill or fail by the ad unit ID alone.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static final String TAG = "MobileAds";
    private static RewardedVideoAd sRewardedVideoAd = null;

    public static void initialize(Context context, String appID) {
        // Only logs here, while the SDK starts itself; no other call of this stub depends on it.
        Log.d(TAG, "initialize " + appID);
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }

    /**
     * Listener calls are posted to the main looper, never made inside the call that caused them.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A request fills when the ad unit ID is set, and fails with ERROR_CODE_INVALID_REQUEST when not.
     */
    public static boolean fills(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId);
    }
}
