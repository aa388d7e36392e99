// Stand-in for the GameAnalytics SDK, which no registry here serves and which sends to the
// GameAnalytics collector, a server that can't be had here. sCollector stands for the collector:
// each accepted event becomes one line in it, its kind and then its fields in call order.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {

    private static final String TAG = "GameAnalytics";

    public static final List<String> sCollector = Collections.synchronizedList(new ArrayList<String>());

    private static boolean sInfoLog = false;
    private static boolean sVerboseLog = false;
    private static String sBuild = null;
    private static List<String> sCurrencies = new ArrayList<>();
    private static List<String> sItemTypes = new ArrayList<>();
    private static boolean sStarted = false;

    public static void setEnabledInfoLog(boolean enabled) {
        sInfoLog = enabled;
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        sVerboseLog = enabled;
    }

    public static void configureBuild(String build) {
        sBuild = build;
    }

    public static void configureAvailableResourceCurrencies(String[] currencies) {
        sCurrencies = Arrays.asList(currencies);
    }

    public static void configureAvailableResourceItemTypes(String[] itemTypes) {
        sItemTypes = Arrays.asList(itemTypes);
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        // Only empty keys are refused here, while the SDK also refuses keys that are not of its
        // expected form.
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(secretKey)) {
            Log.e(TAG, "initializeWithGameKey, game key and secret key are needed");
            return;
        }
        sStarted = true;
        send("start " + sBuild);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String world,
            String stage, String level) {
        // Fields go through unchecked here, while the SDK drops progression events it finds
        // invalid, such as one with no world.
        send("progression " + status + " " + world + " " + stage + " " + level);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String world,
            String stage, String level, int score) {
        send("progression " + status + " " + world + " " + stage + " " + level + " " + score);
    }

    public static void addDesignEventWithEventId(String eventId) {
        send("design " + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        send("design " + eventId + " " + value);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        send("business " + currency + " " + amount + " " + itemType + " " + itemId + " " + cartType + " "
                + receipt + " " + store + " " + signature);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount,
            String itemType, String itemId) {
        if (!sCurrencies.contains(currency) || !sItemTypes.contains(itemType)) {
            Log.e(TAG, "resource event dropped, currency or item type not configured: " + currency + " " + itemType);
            return;
        }
        send("resource " + flowType + " " + currency + " " + amount + " " + itemType + " " + itemId);
    }

    private static void send(String event) {
        if (!sStarted) {
            Log.e(TAG, "event dropped, not started: " + event);
            return;
        }
        if (sVerboseLog) {
            Log.v(TAG, "sending " + event);
        }
        sCollector.add(event);
        if (sInfoLog) {
            Log.i(TAG, event);
        }
    }
}
