/*
 * Checks the GOGA bridge through GameAnalytics.sCollector, a static list that gets one string per
 * SDK call and is emptied before each test. Resource events pass only when both their item type
 * and their currency were submitted before init; later submissions are ignored. Every send made
 * while GOGA is not initialised is dropped.
 */
package com.ixvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gameanalytics.sdk.GameAnalytics;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class GOGATest extends BridgeTest {

    @Before
    public void emptyCollector() {
        GameAnalytics.sCollector.clear();
    }

    /**
     * Submits two currencies and two item types, starts the SDK, then empties the collector so
     * only the test's own events remain.
     */
    private static void start() {
        GOGA.submitResourceCurrencies("gold , gems");
        GOGA.submitItemTypes("chest,key");
        GOGA.init("game-key", "secret-key", "1.0.3");
        GameAnalytics.sCollector.clear();
    }

    @Test
    public void submitsTakeTheGivenListOrTheQueuedNames() {
        // An empty list submits the names queued by addResourceCurrency, here gold and gems. A
        // non-empty list takes precedence over the queue, so key never becomes an item type.
        GOGA.addResourceCurrency("gold");
        GOGA.addResourceCurrency("gems");
        GOGA.submitResourceCurrencies("");
        GOGA.addItemType("key");
        GOGA.submitItemTypes("chest , coffer");
        GOGA.init("game-key", "secret-key", "1.0.3");
        // After init, coins and the null list change nothing, so the key and coins events are
        // dropped. Amounts are recorded as floats, 1 as 1.0.
        GOGA.submitResourceCurrencies("coins");
        GOGA.submitItemTypes(null);

        GOGA.sendResourceGained("chest", "c1", "gems", 1);
        GOGA.sendResourceGained("coffer", "c2", "gold", 2);
        GOGA.sendResourceGained("key", "k1", "gold", 3);
        GOGA.sendResourceGained("chest", "c3", "coins", 4);
        assertEquals(Arrays.asList("start 1.0.3", "resource Source gems 1.0 chest c1",
                "resource Source gold 2.0 coffer c2"), GameAnalytics.sCollector);
    }

    @Test
    public void initStartsTheSdkOnce() {
        assertFalse(GOGA.isReady());
        GOGA.init("game-key", "secret-key", "1.0.3");
        // The second init is ignored, so the recorded version stays 1.0.3.
        GOGA.init("game-key", "secret-key", "2.0.0");
        assertTrue(GOGA.isReady());
        assertEquals(Collections.singletonList("start 1.0.3"), GameAnalytics.sCollector);
    }

    @Test
    public void progressionEvents() {
        start();
        GOGA.sendLevelStart("w1", "s1", "l1");
        // The third argument does not appear in the recorded completion event; only 120 does.
        GOGA.sendLevelCompleted("w1", "s1", "l1", 3, 120);
        GOGA.sendLevelFailed("w1", "s1", "l2", 40);
        assertEquals(Arrays.asList("progression Start w1 s1 l1", "progression Complete w1 s1 l1 120",
                "progression Fail w1 s1 l2 40"), GameAnalytics.sCollector);
    }

    @Test
    public void designEvents() {
        start();
        // Ad and achievement events become colon-joined design event ids, and an int value is
        // recorded as a float.
        GOGA.sendAdShown("banner");
        GOGA.sendAdClicked("interstitial");
        GOGA.sendAchievementEarnt("first_win");
        GOGA.sendEvent("tutorial:done");
        GOGA.sendEventWithValue("score", 5);
        assertEquals(Arrays.asList("design ad:shown:banner", "design ad:clicked:interstitial",
                "design achievement:first_win", "design tutorial:done", "design score 5.0"),
                GameAnalytics.sCollector);
    }

    @Test
    public void businessEvent() {
        start();
        // The amount 99 stays an integer, unlike resource amounts.
        GOGA.sendBusinessEvent("USD", 99, "boost", "item1", "shop", "receipt", "google_play", "signature");
        assertEquals(Collections.singletonList("business USD 99 boost item1 shop receipt google_play signature"),
                GameAnalytics.sCollector);
    }

    @Test
    public void resourceEventsInSubmittedCurrencies() {
        start();
        GOGA.sendResourceGained("chest", "c1", "gold", 10);
        GOGA.sendResourceUsed("key", "k1", "gems", 2);
        // coins was never submitted, so this sink event is dropped.
        GOGA.sendResourceUsed("key", "k2", "coins", 1);
        assertEquals(Arrays.asList("resource Source gold 10.0 chest c1", "resource Sink gems 2.0 key k1"),
                GameAnalytics.sCollector);
    }

    @Test
    public void sendsBeforeInitAreDropped() throws Exception {
        // The SDK is started, GOGA is not: only GOGA's own check drops the events.
        GOGA.init("game-key", "secret-key", "1.0.3");
        // Clearing GOGA's statics after a real init leaves the SDK started, so any drop here comes
        // from GOGA's own ready check.
        resetBridges();
        GameAnalytics.sCollector.clear();
        GOGA.sendLevelStart("w1", "s1", "l1");
        GOGA.sendLevelCompleted("w1", "s1", "l1", 1, 10);
        GOGA.sendLevelFailed("w1", "s1", "l1", 0);
        GOGA.sendAdShown("banner");
        GOGA.sendAdClicked("banner");
        GOGA.sendAchievementEarnt("first_win");
        GOGA.sendEvent("tutorial:done");
        GOGA.sendEventWithValue("score", 5);
        GOGA.sendBusinessEvent("USD", 99, "boost", "item1", "shop", "receipt", "google_play", "signature");
        GOGA.sendResourceGained("chest", "c1", "gold", 10);
        GOGA.sendResourceUsed("key", "k1", "gold", 2);
        assertTrue(GameAnalytics.sCollector.isEmpty());
    }
}
