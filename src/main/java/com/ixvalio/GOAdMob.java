package com.ixvalio;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.cpp.AppActivity;

/**
 * Static bridge between the cocos2d-x native side and AdMob. Ad objects and views are only touched
 * inside runnables posted to the UI thread, while the int states are read back by the native side
 * through the getters.
 */
public class GOAdMob {

    private static final String TAG = "GOADMOB";
    /**
     * These values are what admobState and the state getters hand back to the native side, so they
     * must stay in step with the native code.
     */
    private static final int SDK_NOT_INITIALIZED = 0;
    private static final int SDK_INITIALIZED = 1;
    private static final int AD_NOTHING = 0;
    private static final int AD_LOADING = 1;
    private static final int AD_LOADED = 2;
    private static final int AD_SHOWING = 3;
    private static final int BANNER_TOP = 0;
    private static final int BANNER_BOTTOM = 1;

    // ad sdk stuff
    private static int sSDKState = SDK_NOT_INITIALIZED;

    // interstitial stuff
    private static volatile int sInterstitialState = AD_NOTHING;
    private static InterstitialAd sInterstitial = null;

    // banner stuff
    private static int sBannerState = AD_NOTHING;
    private static String sBannerID = null;
    private static int sBannerPos = BANNER_TOP;
    private static AdView sBannerView = null;
    private static boolean sDidAddBannerToView = false;
    private static FrameLayout sBackGround = null;
    private static FrameLayout.LayoutParams sBackGroundParams = null;

    // rewarded ad
    private static RewardedVideoAd sRewardedAd = null;
    private static volatile int sRewardedAdStatus = AD_NOTHING;


    // SDK init
    static void admobInit(final String appID) {
        // The state is set before initialize runs, so any later call only logs and the app ID of
        // the first call is the one that sticks.
        if (sSDKState == SDK_NOT_INITIALIZED) {
            Log.d(TAG, "admobInit");
            sSDKState = SDK_INITIALIZED;
            MobileAds.initialize(AppActivity.getContext(), appID);
        } else {
            Log.d(TAG, "admobInit, already initialized");
        }
    }

    // SDK state
    static int admobState() {
        return sSDKState;
    }

    // LOAD interstitial
    static void admobLoadInterstitial(final String adID) {
        if (sSDKState == SDK_NOT_INITIALIZED) {
            Log.e(TAG, "admobLoadInterstitial, sdk not initialized");
            return;
        }

        // A new load is accepted only from AD_NOTHING. The listener returns the state there on
        // failure or close.
        if (sInterstitialState != AD_NOTHING) {
            Log.w(TAG, "admobLoadInterstitial, ad already loaded");
            return;
        }

        Log.d(TAG, "admobLoadInterstitial");
        // Set in the calling thread, so a second call made before the UI thread runs is refused.
        sInterstitialState = AD_LOADING;
        Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // INTERSTITIAL
                if (sInterstitial == null) {
                    sInterstitial = new InterstitialAd(AppActivity.getContext());
                    sInterstitial.setAdUnitId(adID);

                    sInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            Log.d(TAG, "onAdLoaded, interstitial");
                            sInterstitialState = AD_LOADED;
                            admobInterstitialLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            Log.d(TAG, "onAdFailedToLoad, interstitial");
                            sInterstitialState = AD_NOTHING;
                            admobInterstitialFailed();
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the interstitial ad is closed.
                            Log.d(TAG, "onAdClosed, interstitial");
                            sInterstitialState = AD_NOTHING;
                            admobInterstitialClosed();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                            Log.d(TAG, "onAdLeftApplication, interstitial");
                            // The ad stays open while the user is away, and onAdClosed follows
                            // when they come back and close it.
                        }

                        @Override
                        public void onAdOpened() {
                            // Opening does not change the state, so it stays AD_SHOWING until
                            // onAdClosed.
                            Log.d(TAG, "onAdOpened, interstitial");
                            admobInterstitialShown();
                        }
                    });
                }

                sInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    // SHOW interstitial
    static void admobShowInterstitial() {
        if (sSDKState == SDK_NOT_INITIALIZED) {
            Log.e(TAG, "admobShowInterstitial, sdk not initialized");
            return;
        }

        if (sInterstitialState != AD_LOADED) {
            Log.e(TAG, "admobShowInterstitial, no add loaded");
            return;
        }

        Log.d(TAG, "admobShowInterstitial");

        // Marking SHOWING before posting show makes a second show call fail the AD_LOADED check.
        sInterstitialState = AD_SHOWING;

        Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInterstitial.show();
            }
        });
    }

    // interstitial state
    static int admobGetInterstitialState() {
        return sInterstitialState;
    }

    // CB for loading overs
    public static native void admobInterstitialLoaded();   // loaded
    public static native void admobInterstitialFailed();   // failed
    public static native void admobInterstitialShown();    // shown
    public static native void admobInterstitialClosed();   // closed

    // banner
    //////////////////////////////////////////////////////////////

    // init view related stuff
    static void admobInitBanner(String adID, int position) {
        // Only stored here. It takes effect on the next admobShowBanner, which builds a new AdView
        // from these values.
        sBannerID = adID;
        sBannerPos = position;
    }

    // show banner
    static void admobShowBanner() {
        if (sSDKState == SDK_NOT_INITIALIZED) {
            Log.e(TAG, "admobShowBanner, sdk not initialized");
            return;
        }

        if (sBannerState != AD_NOTHING) {
            Log.w(TAG, "admobShowBanner, banner already showing");
            return;
        }
        Log.d(TAG, "admobShowBanner");

        // Reports SHOWING as soon as a banner is requested, before any ad has loaded.
        sBannerState = AD_SHOWING;

        Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // create banner
                Activity activity = (Activity) AppActivity.getContext();
                sBannerView = new AdView(activity);
                sBannerView.setAdUnitId(sBannerID);
                sBannerView.setAdSize(AdSize.SMART_BANNER);
                // Pixel size of the smart banner for this activity's screen, used both for
                // centering and for the view's own layout size.
                int bannerW = sBannerView.getAdSize().getWidthInPixels(activity);
                int bannerH = sBannerView.getAdSize().getHeightInPixels(activity);

                // create background (for position)
                sBackGround = new FrameLayout(activity);

                // where do we put this to ?
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int dmWidth = dm.widthPixels;
                int dmHeight = dm.heightPixels;
                // The frame covers the whole content area, and only its padding places the banner.
                sBackGroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Any position other than BANNER_TOP is placed at the bottom.
                if (sBannerPos == BANNER_TOP) {
                    // Left padding centers the banner. For example, a 1080 px wide screen and a
                    // 1080 px banner give a padding of 0.
                    sBackGround.setPadding((dmWidth - bannerW) / 2, 0, 0, 0);
                } else {
                    // The top padding pushes the banner to the bottom edge. For example, a 1920 px
                    // tall screen and a 150 px banner give a padding of 1770.
                    sBackGround.setPadding((dmWidth - bannerW) / 2, (dmHeight - bannerH), 0, 0);
                }
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(bannerW, bannerH);
                sBackGround.addView(sBannerView, ll);

                // Reset for each new frame, so the frame is added to the content view once, on the
                // first successful fill.
                sDidAddBannerToView = false;
                sBannerView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        Log.d(TAG, "onAdLoaded, banner");
                        if (!sDidAddBannerToView) {
                            Activity activity = (Activity) AppActivity.getContext();
                            // The frame is only attached after an ad loads, so a banner that never
                            // fills puts nothing on screen.
                            activity.addContentView(sBackGround, sBackGroundParams);
                            sDidAddBannerToView = true;
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.d(TAG, "onAdFailedToLoad, banner, errorCode: " + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Log.d(TAG, "onAdOpened, banner");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        Log.d(TAG, "onAdLeftApplication, banner");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        Log.d(TAG, "onAdClosed, banner");
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();
                sBannerView.loadAd(adRequest);
            }
        });


    }

    // hide banner
    static void admobHideBanner() {
        // The state, not the view, tells whether a banner was asked for, as the view is only made
        // once the UI thread runs the show.
        if (sBannerState == AD_NOTHING) {
            Log.w(TAG, "admobHideBanner, no visible banner");
            return;
        }
        sBannerState = AD_NOTHING;

        Log.d(TAG, "admobHideBanner");

        Activity activity =  (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup)sBannerView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(sBannerView);
                }
                // The frame was added to the content view on the first fill, so it goes too.
                viewGroup = (ViewGroup)sBackGround.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(sBackGround);
                }
                sBannerView.destroy();
                // Clearing the view drops the destroyed banner; a later admobShowBanner builds a
                // fresh one.
                sBannerView = null;
            }
        });

    }

    // banner view state
    static int admobGetBannerState() {
        return sBannerState;
    }

    // reward ad
    //////////////////////////////////////////////////////////////////////////////
    static void admobLoadRewardedAd(final String adID) {
        // Only loads from AD_NOTHING. Unlike the interstitial path, no SDK state check is made
        // here.
        if (sRewardedAdStatus != AD_NOTHING) {
            Log.w(TAG, "admobLoadRewardedAd, bad ad status");
            return;
        }

        sRewardedAdStatus = AD_LOADING;
        Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared rewarded instance and its listener are set up once. The ad ID is
                // passed on every load, so each call's adID is used.
                if (sRewardedAd == null) {

                    Activity activity = (Activity) AppActivity.getContext();
                    sRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
                    sRewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {
                            Log.d(TAG, "onRewardedVideoAdLoaded");
                            sRewardedAdStatus = AD_LOADED;
                            admobRewardedAdLoaded();
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int errorCode) {
                            Log.d(TAG, "onRewardedVideoAdFailedToLoad, code " + errorCode);
                            sRewardedAdStatus = AD_NOTHING;
                            admobRewardedAdFailed();
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            Log.d(TAG, "onRewardedVideoAdOpened");
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            Log.d(TAG, "onRewardedVideoStarted");
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            Log.d(TAG, "onRewardedVideoAdClosed");
                            sRewardedAdStatus = AD_NOTHING;
                            admobRewardedAdClosed();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            Log.d(TAG, "onRewarded");
                            // Both this and the close callback reset the state, so one viewing can
                            // report rewarded and then closed to the native side.
                            sRewardedAdStatus = AD_NOTHING;
                            String currency = rewardItem.getType();
                            // A null reward type becomes an empty string, so the native call
                            // always gets a non-null string.
                            if (currency==null) { currency=""; };
                            int amount = rewardItem.getAmount();
                            admobRewardedAdRewarded(currency, amount);
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            Log.d(TAG, "onRewardedVideoAdLeftApplication");
                            // The ad stays open while the user is away, and the close callback
                            // ends it.
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            Log.d(TAG, "onRewardedVideoCompleted");
                        }
                    });
                }
                sRewardedAd.loadAd(adID, new AdRequest.Builder().build());
            }
        });
    }

    static void admobShowRewardedAd() {
        Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks the SDK's own loaded flag on the UI thread rather than sRewardedAdStatus.
                if ((sRewardedAd != null) && sRewardedAd.isLoaded()) {
                    Log.d(TAG, "admobShowRewardedAd");
                    sRewardedAdStatus = AD_SHOWING;
                    sRewardedAd.show();
                } else {
                    Log.w(TAG, "admobShowRewardedAd, bad ad status");
                    // Reports closed when nothing can be shown, so the native side still gets an
                    // end to the request.
                    admobRewardedAdClosed();
                }
            }
        });
    }

    // CB for loading overs
    /**
     * These are implemented on the native side and called from the rewarded listener or from
     * admobShowRewardedAd.
     */
    public static native void admobRewardedAdLoaded();   // loaded
    public static native void admobRewardedAdFailed();   // failed
    public static native void admobRewardedAdClosed();   // closed
    public static native void admobRewardedAdRewarded(String currency, int amount);

}
