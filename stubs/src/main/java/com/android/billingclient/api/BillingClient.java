// Stand-in for Play Billing 1.x's BillingClient, which no registry here serves: a store in the
// process, empty at first. Its catalogue is a setting that tests and the example fill with
// addProduct. It answers unpaid: a flow is cancelled unless a test's own call has handed it a
// signed purchase with payNextFlow.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> sCatalogue = new HashMap<>();
    private static final Map<String, Purchase> sPayments = new HashMap<>();
    private static final List<Purchase> sOwned = new ArrayList<>();

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static synchronized void addProduct(String sku, String price, String title, String description) {
        sCatalogue.put(sku, new SkuDetails(sku, price, title, description));
    }

    public static synchronized void payNextFlow(String sku, Purchase purchase) {
        sPayments.put(sku, purchase);
    }

    /**
     * The context is ignored in this stub; the real builder keeps it to bind the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK on the main looper and never calls onBillingServiceDisconnected, unlike a
     * real connection, which can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (sCatalogue.containsKey(sku)) {
                    found.add(sCatalogue.get(sku));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        synchronized (BillingClient.class) {
            if (!sCatalogue.containsKey(params.getSku())) {
                return BillingResponse.ITEM_UNAVAILABLE;
            }
            purchase = sPayments.remove(params.getSku());
            if (purchase != null) {
                sOwned.add(purchase);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int responseCode = BillingResponse.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : sOwned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    sOwned.remove(purchase);
                    responseCode = BillingResponse.OK;
                    break;
                }
            }
        }
        final int result = responseCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }

    /**
     * The type is ignored here, so every owned purchase comes back; the real client returns only
     * that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(sOwned));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener = null;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
