/*
 * Connects a native game layer to the Play billing client through shared static state. init stores
 * the public key, builds the client on the UI thread with a purchase listener and connects. Each
 * purchase is checked against that key before the native success or restored callback is called. A
 * loadProducts or restoreProducts call made before the connection is ready is remembered and
 * replayed in onBillingSetupFinished. Loaded product details are cached in a list, and the price,
 * title and description lookups answer "N/A" until that list is ready. buyProduct only launches
 * the flow; its outcome arrives later through the purchase listener.
 */
package com.ixvalio;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class GOBilling {
    final static private String TAG = "GOBILLING";
    final static private String KEY_FACTORY_ALGORITHM = "RSA";
    final static private String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Base64 public key that every purchase and restore is verified against; set once by init.
     */
    static private String sKey = null;
    static private BillingClient sBillingClient;
    static private boolean sWaitingForSetup = false;
    /**
     * Volatile because the billing callbacks write these flags while initialized() and
     * productsLoaded() may read them from another thread.
     */
    static private volatile boolean sSetupFinished = false;
    static private List<Product> sProducts;
    static private volatile boolean sProductsLoaded = false;
    static private boolean sLoadingProducts = false;
    /**
     * Comma-separated SKU string held back until setup succeeds; a later early call replaces an
     * earlier one.
     */
    static private String sProductsToLoad = null;
    static private boolean sShouldRestoreProducts = false;

    /**
     * Declared native, so their bodies come from native code; they are the only way results reach
     * the game.
     */
    static public native void gobillingProductPurchaseSuccess(String product, String token, String signature, String metadata);
    static public native void gobillingProductPurchaseRestored(String product, String token, String signature, String metadata);
    static public native void gobillingProductPurchaseFailure();

    static void init(String key) {
        // Once the client exists, repeated calls only log, so the key and listener cannot be
        // replaced.
        if (sBillingClient != null) {
            Log.w(TAG, "init, already called");
            return;
        }

        sKey = key;

        final Activity activity = (Activity) AppActivity.getContext();

        // The client is built and connected on the UI thread, so sBillingClient stays null until
        // this runnable has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) AppActivity.getContext();

                // Create a new BillingClient
                PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            // Each purchase is verified on its own, so a single update can produce
                            // both success and failure callbacks.
                            for (Purchase purchase : purchases) {
                                if (verifyPurchase(sKey, purchase.getOriginalJson(), purchase.getSignature())) {
                                    Log.d(TAG, "onPurchasesUpdated");
                                    gobillingProductPurchaseSuccess(purchase.getSku(), purchase.getPurchaseToken(), purchase.getSignature(), purchase.getOriginalJson());
                                } else {
                                    Log.e(TAG, "onPurchasesUpdated, verification failed");
                                    gobillingProductPurchaseFailure();
                                }
                            }
                        } else {
                            // Any non-OK code, such as a user cancel, reaches native code only as
                            // a failure, without the code.
                            Log.d(TAG, "onPurchasesUpdated, failed: " + responseCode);
                            gobillingProductPurchaseFailure();
                        }
                    }
                };

                sBillingClient = BillingClient.newBuilder(activity).setListener(listener).build();

                startConnection();
            }
        });
    }

    /**
     * Empty data, key or signature returns false before any key parsing. A malformed key is not
     * caught here, so the IllegalArgumentException from generatePublicKey reaches the caller.
     */
    static public boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if ((TextUtils.isEmpty(signedData)) || (TextUtils.isEmpty(base64PublicKey)) || (TextUtils.isEmpty(signature))) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Verifies an RSA signature over SHA-1 of signedData. The listed exceptions are logged and all
     * yield false, the same result as a signature that does not match.
     */
    static public boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset to turn the signed JSON into the bytes
            // that are checked.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        } catch (Base64DecoderException e) {
            Log.e(TAG, "Base64 decoding failed.");
        }
        return false;
    }

    /**
     * Decodes the Base64 text and reads it as an X.509 RSA public key. A missing algorithm becomes
     * a RuntimeException, and bad encoding or key data becomes an IllegalArgumentException.
     */
    static public PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
            Log.e(TAG, "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    static private void startConnection() {
        // sWaitingForSetup blocks overlapping attempts; it is cleared only when
        // onBillingSetupFinished runs.
        if (sWaitingForSetup) {
            Log.w(TAG, "startConnection, already attempting");
            return;
        }

        sWaitingForSetup = true;

        // Start set up
        sBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    Log.d(TAG, "onBillingSetupFinished");

                    sSetupFinished = true;

                    // A deferred restore runs before a deferred product load, and each flag is
                    // cleared so the work is replayed only once.
                    if (sShouldRestoreProducts) {
                        sShouldRestoreProducts = false;
                        restoreProducts();
                    }

                    if (sProductsToLoad != null) {
                        actuallyLoadTheProducts(sProductsToLoad);
                        sProductsToLoad = null;
                    }
                } else {
                    // On failure the deferred requests stay stored, so a later successful
                    // connection still replays them.
                    sSetupFinished = false;
                }

                sWaitingForSetup = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");

                // Only the flag is cleared here and no reconnect starts. Lookups then return "N/A"
                // and buyProduct returns false until a loadProducts call triggers
                // restartConnection.
                sSetupFinished = false;
            }
        });
    }

    /**
     * Does nothing if already connected or connecting; otherwise it posts startConnection to the
     * UI thread.
     */
    static private void restartConnection() {
        if (sSetupFinished) {
            Log.w(TAG, "restartConnection, setup already finished");
            return;
        }

        if (sWaitingForSetup) {
            Log.w(TAG, "restartConnection, already attempting");
            return;
        }

        Log.d(TAG, "restartConnection");

        final Activity activity = (Activity) AppActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startConnection();
            }
        });
    }

    static void loadProducts(String products) {
        // The setup check comes first, so before connection the request is only stored and a
        // reconnect is started; the remaining guards apply only once connected.
        if (!sSetupFinished) {
            Log.w(TAG, "loadProducts, setup not finished");

            sProductsToLoad = products;

            restartConnection();

            return;
        }

        // After one successful load, further calls are ignored, so the list is fetched at most
        // once while this process lives.
        if (sProductsLoaded) {
            Log.w(TAG, "loadProducts, products already loaded");
            return;
        }

        if (products == null) {
            Log.e(TAG, "loadProducts, products is null");
            return;
        }

        if (sLoadingProducts) {
            Log.w(TAG, "loadProducts, already loading");
            return;
        }

        Log.d(TAG, "loadProducts");

        actuallyLoadTheProducts(products);
    }

    static void actuallyLoadTheProducts(String products) {
        // Splits on commas and trims the whitespace around them. "a , b" gives ["a","b"], but the
        // ends of the whole string are not trimmed: " a,b " gives [" a","b "].
        sLoadingProducts = true;

        List<String> skuList = Arrays.asList(products.split("\\s*,\\s*"));

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        sBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                    Log.d(TAG, "onSkuDetailsResponse: " + skuDetailsList.size());

                    // On success the cache is replaced wholesale. On error the old list and the
                    // loaded flag are left as they were.
                    if (sProducts == null) {
                        sProducts = new ArrayList<>();
                    }
                    sProducts.clear();

                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        Product product = new Product(sku, price);
                        product.setTitle(skuDetails.getTitle());
                        product.setDescription(skuDetails.getDescription());
                        sProducts.add(product);
                    }

                    sProductsLoaded = true;
                } else {
                    Log.e(TAG, "onSkuDetailsResponse, error: " + responseCode);
                }

                // Cleared on both paths so that a failed query can be retried by the next
                // loadProducts.
                sLoadingProducts = false;
            }
        });
    }

    static boolean initialized() {
        return sSetupFinished;
    }

    static boolean productsLoaded() {
        return sProductsLoaded;
    }

    /**
     * Needs a live connection, a loaded and non-empty list, and an exact case-sensitive SKU match;
     * otherwise it returns "N/A". After a disconnect it returns "N/A" even though the cache still
     * holds data.
     */
    static String productPrice(String product) {
        if (!sSetupFinished) {
            return "N/A";
        }

        if (!sProductsLoaded) {
            return "N/A";
        }

        if (sProducts == null || sProducts.isEmpty()) {
            return "N/A";
        }
        for (Product p : sProducts) {
            if (p.getSku().equals(product)) {
                return p.getPrice();
            }
        }
        return "N/A";
    }

    /**
     * Same guards and "N/A" fallback as productPrice, but returns the title.
     */
    static String productTitle(String product) {
        if (!sSetupFinished) {
            return "N/A";
        }

        if (!sProductsLoaded) {
            return "N/A";
        }

        if (sProducts == null || sProducts.isEmpty()) {
            return "N/A";
        }
        for (Product p : sProducts) {
            if (p.getSku().equals(product)) {
                return p.getTitle();
            }
        }
        return "N/A";
    }

    /**
     * Same lookup again for the description, logging which guard failed.
     */
    static String productDescription(String product) {
        if (!sSetupFinished) {
            Log.w(TAG, "productDescription, setup not finished");
            return "N/A";
        }

        if (!sProductsLoaded) {
            Log.w(TAG, "productDescription, products not loaded");
            return "N/A";
        }

        if (sProducts == null || sProducts.isEmpty()) {
            Log.w(TAG, "productDescription, products empty");
            return "N/A";
        }
        for (Product p : sProducts) {
            if (p.getSku().equals(product)) {
                return p.getDescription();
            }
        }
        Log.w(TAG, "productDescription, product not found");
        return "N/A";
    }

    /**
     * Returning true means only that the flow was posted to the UI thread. The purchase result
     * comes through the client listener, or through the failure callback if the launch code is not
     * OK.
     */
    static boolean buyProduct(final String product) {
        if (!sSetupFinished) {
            Log.e(TAG, "buyProduct, setup not finished");
            return false;
        }

        Log.d(TAG, "buyProduct");

        final Activity activity = (Activity) AppActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) AppActivity.getContext();

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(product).setType(BillingClient.SkuType.INAPP).build();

                int responseCode = sBillingClient.launchBillingFlow(activity, flowParams);

                Log.d(TAG, "buyProduct, responseCode: " + responseCode);

                if (responseCode != BillingClient.BillingResponse.OK) {
                    gobillingProductPurchaseFailure();
                }
            }
        });

        return true;
    }

    /**
     * Consumes by purchase token without a setup check. The result is only logged and native code
     * is not told.
     */
    static void consumeProduct(String token) {
        Log.d(TAG, "consumeProduct");

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    Log.d(TAG, "onConsumeResponse");
                } else {
                    Log.e(TAG, "onConsumeResponse, error: " + responseCode);
                }
            }
        };

        sBillingClient.consumeAsync(token, listener);
    }

    /**
     * Before setup it only sets a flag for onBillingSetupFinished and does not start a reconnect
     * itself.
     */
    static void restoreProducts() {
        if (!sSetupFinished) {
            Log.w(TAG, "restoreProducts, setup not finished");

            sShouldRestoreProducts = true;

            return;
        }

        Log.d(TAG, "restoreProducts");

        // queryPurchases returns in-app purchases synchronously on the calling thread.
        Purchase.PurchasesResult result = sBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                // Each verified purchase is reported through the restored callback. A purchase
                // that fails verification is only logged, with no failure callback.
                if (verifyPurchase(sKey, purchase.getOriginalJson(), purchase.getSignature())) {
                    gobillingProductPurchaseRestored(purchase.getSku(), purchase.getPurchaseToken(), purchase.getSignature(), purchase.getOriginalJson());
                } else {
                    Log.e(TAG, "restoreProducts, verification failed");
                }
            }
        }
    }

    /**
     * Cached SKU details: SKU and price come from the constructor, and title and description are
     * set right after.
     */
    static class Product {
        private String mSku = null;
        private String mPrice = null;
        private String mTitle = null;
        private String mDescription = null;

        Product(String sku, String price) {
            mSku = sku;
            mPrice = price;
        }

        void setTitle(String title) {
            mTitle = title;
        }

        void setDescription(String description) {
            mDescription = description;
        }

        String getSku() {
            return mSku;
        }

        String getPrice() {
            return mPrice;
        }

        String getTitle() {
            return mTitle;
        }

        String getDescription() {
            return mDescription;
        }
    }
};
