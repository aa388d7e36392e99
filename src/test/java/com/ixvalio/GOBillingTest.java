/*
 * Checks the GOBilling bridge against the in-process BillingClient. Before each test a product
 * catalogue is added. Purchases are JSON signed with SHA1withRSA, either by the pair whose public
 * half goes to init or by a second, unrelated pair, and results are read from the calls reported
 * to NativeSide. BillingClient's owned purchases and pending payments are statics that
 * resetBridges does not touch, so tests consume what they buy.
 */
package com.ixvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.NativeSide;
import org.junit.Before;
import org.junit.Test;

public class GOBillingTest extends BridgeTest {

    /**
     * Kept across tests so each pair is generated only once; sStoreKeys signs genuine purchases
     * and sOtherKeys forged ones.
     */
    private static KeyPair sStoreKeys;
    private static KeyPair sOtherKeys;

    private static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Signs the string's default-charset bytes and base64-encodes the signature, the form that
     * verifyPurchase and Purchase carry.
     */
    private static String sign(String data, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes());
        return encode(signature.sign());
    }

    /**
     * The JSON holds the productId and purchaseToken fields that Purchase reads back as SKU and
     * token.
     */
    private static Purchase purchase(String sku, String token, PrivateKey key) throws Exception {
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
        return new Purchase(json, sign(json, key));
    }

    private static String publicKey() {
        return encode(sStoreKeys.getPublic().getEncoded());
    }

    @Before
    public void openStore() throws Exception {
        if (sStoreKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            sStoreKeys = generator.generateKeyPair();
            sOtherKeys = generator.generateKeyPair();
        }
        // Re-added for each test; addProduct overwrites an existing SKU, so repeating it changes
        // nothing.
        BillingClient.addProduct("coins_100", "0,99 EUR", "100 coins", "A bag of coins");
        BillingClient.addProduct("gems", "1,99 EUR", "Gems", "A handful of gems");
    }

    @Test
    public void initConnectsAndLoadsQueuedProducts() {
        GOBilling.init(publicKey());
        // The SKU list is queued before the connection finishes and loaded afterwards, with the
        // spaces around the comma trimmed. Until the looper runs, every lookup gives N/A.
        GOBilling.loadProducts("coins_100 , gems");
        assertFalse(GOBilling.initialized());
        assertEquals("N/A", GOBilling.productPrice("coins_100"));
        idle();
        assertTrue(GOBilling.initialized());
        assertTrue(GOBilling.productsLoaded());
        assertEquals("0,99 EUR", GOBilling.productPrice("coins_100"));
        assertEquals("Gems", GOBilling.productTitle("gems"));
        assertEquals("A handful of gems", GOBilling.productDescription("gems"));
        assertEquals("N/A", GOBilling.productPrice("unknown"));
        assertEquals("N/A", GOBilling.productTitle("unknown"));
        assertEquals("N/A", GOBilling.productDescription("unknown"));
    }

    @Test
    public void buyFailsUnpaidOrForgedAndSucceedsSigned() throws Exception {
        // Buying before init returns false. After init the call returns true even when the store
        // refuses later, and the outcome appears only in the reported call.
        assertFalse(GOBilling.buyProduct("gems"));
        GOBilling.init(publicKey());
        idle();

        assertTrue(GOBilling.buyProduct("gems"));
        idle();
        // For an SKU missing from the catalogue, launchBillingFlow returns ITEM_UNAVAILABLE and
        // the bridge still reports a purchase failure.
        assertTrue(GOBilling.buyProduct("not_in_store"));
        idle();
        assertEquals(Arrays.asList("gobillingProductPurchaseFailure", "gobillingProductPurchaseFailure"),
                NativeSide.sCalls);

        NativeSide.sCalls.clear();
        Purchase paid = purchase("gems", "token-buy", sStoreKeys.getPrivate());
        // payNextFlow gives the next gems flow a signed purchase. Success reports SKU, token,
        // signature and JSON separated by spaces, while the purchase signed with the other key is
        // reported as a failure.
        BillingClient.payNextFlow("gems", paid);
        GOBilling.buyProduct("gems");
        idle();
        BillingClient.payNextFlow("gems", purchase("gems", "token-forged", sOtherKeys.getPrivate()));
        GOBilling.buyProduct("gems");
        idle();
        assertEquals(Arrays.asList("gobillingProductPurchaseSuccess gems token-buy " + paid.getSignature() + " "
                + paid.getOriginalJson(), "gobillingProductPurchaseFailure"), NativeSide.sCalls);
        // Consuming removes both tokens from BillingClient's static owned list, so later tests do
        // not restore them.
        GOBilling.consumeProduct("token-buy");
        GOBilling.consumeProduct("token-forged");
        idle();
    }

    @Test
    public void restoreReportsVerifiedPurchasesUntilConsumed() throws Exception {
        GOBilling.init(publicKey());
        idle();
        Purchase owned = purchase("coins_100", "token-restore", sStoreKeys.getPrivate());
        BillingClient.payNextFlow("coins_100", owned);
        GOBilling.buyProduct("coins_100");
        BillingClient.payNextFlow("gems", purchase("gems", "token-bad", sOtherKeys.getPrivate()));
        GOBilling.buyProduct("gems");
        idle();
        String restored = "gobillingProductPurchaseRestored coins_100 token-restore " + owned.getSignature() + " "
                + owned.getOriginalJson();

        // A restore asked before setup runs once setup finishes.
        resetBridges();
        // With the bridge reset but the purchases still owned, init followed by restore acts like
        // a relaunch, and only the genuinely signed purchase is restored.
        NativeSide.sCalls.clear();
        GOBilling.init(publicKey());
        GOBilling.restoreProducts();
        assertTrue(NativeSide.sCalls.isEmpty());
        idle();
        assertTrue(NativeSide.sCalls.contains(restored));
        for (String call : NativeSide.sCalls) {
            assertFalse(call.contains("token-bad"));
        }

        // Once consumed, the purchase is no longer owned, so a new restore leaves it out.
        GOBilling.consumeProduct("token-restore");
        GOBilling.consumeProduct("token-bad");
        idle();
        NativeSide.sCalls.clear();
        GOBilling.restoreProducts();
        assertFalse(NativeSide.sCalls.contains(restored));
    }

    @Test
    public void verifyPurchaseChecksTheStoreSignature() throws Exception {
        String data = "{\"productId\":\"gems\"}";
        String signature = sign(data, sStoreKeys.getPrivate());
        // Changed data, a signature from the other key, text that is not base64, and an empty key,
        // data or signature all give false instead of throwing.
        assertTrue(GOBilling.verifyPurchase(publicKey(), data, signature));
        assertFalse(GOBilling.verifyPurchase(publicKey(), "{\"productId\":\"coins_100\"}", signature));
        assertFalse(GOBilling.verifyPurchase(publicKey(), data, sign(data, sOtherKeys.getPrivate())));
        assertFalse(GOBilling.verifyPurchase(publicKey(), data, "not base64 %%"));
        assertFalse(GOBilling.verifyPurchase("", data, signature));
        assertFalse(GOBilling.verifyPurchase(publicKey(), "", signature));
        assertFalse(GOBilling.verifyPurchase(publicKey(), data, ""));
    }
}
