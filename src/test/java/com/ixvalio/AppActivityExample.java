/*
 * Drives every bridge once inside a Robolectric-started activity and prints the resulting states,
 * without asserting anything. The main looper is drained after each asynchronous step, because the
 * callbacks the bridges wait for arrive as posted tasks. A state read before draining still shows
 * the value from before the callback.
 */
package com.ixvalio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.gameanalytics.sdk.GameAnalytics;

import java.security.KeyPairGenerator;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the app and plays the game's native side: each bridge is called once the way the game
 * calls it, and what comes back is printed. Started by: mvn -q test -Dtest=AppActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityExample {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // setup runs onCreate, which fills AppActivity's static context before any bridge is
        // called.
        Robolectric.buildActivity(AppActivity.class).setup();

        GOAdMob.admobInit("ca-app-pub-example~1");
        System.out.println("GOAdMob state " + GOAdMob.admobState());
        GOAdMob.admobLoadInterstitial("ca-app-pub-example/1");
        idle();
        System.out.println("GOAdMob interstitial state " + GOAdMob.admobGetInterstitialState());
        GOAdMob.admobShowInterstitial();
        idle();
        System.out.println("GOAdMob interstitial state " + GOAdMob.admobGetInterstitialState());

        // The product must be in BillingClient's catalogue before loadProducts, because details
        // are returned only for catalogued SKUs.
        BillingClient.addProduct("coins_100", "0,99 EUR", "100 coins", "A bag of coins");
        // A fresh RSA key pair; its X.509-encoded public half, in base64, is the key
        // GOBilling.init is given.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        byte[] publicKey = generator.generateKeyPair().getPublic().getEncoded();
        GOBilling.init(java.util.Base64.getEncoder().encodeToString(publicKey));
        GOBilling.loadProducts("coins_100");
        idle();
        System.out.println("GOBilling initialized " + GOBilling.initialized() + ", coins_100 price "
                + GOBilling.productPrice("coins_100"));

        GOConsent.init("pub-example", "https://ixvalio.example/privacy");
        idle();
        System.out.println("GOConsent state " + GOConsent.getState());

        // Currencies and item types are submitted before init, the same order GOGATest's start
        // helper uses.
        GOGA.submitResourceCurrencies("gold");
        GOGA.submitItemTypes("chest");
        GOGA.init("game-key", "secret-key", "1.0.3");
        GOGA.sendAdShown("interstitial");
        System.out.println("GOGA ready " + GOGA.isReady() + ", collector " + GameAnalytics.sCollector);
    }
}
