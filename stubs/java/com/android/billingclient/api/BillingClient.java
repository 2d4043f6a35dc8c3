// Stand-in for Google Play Billing (the store can't be had). Its store answers unpaid: every
// purchase flow ends USER_CANCELED and nothing is owned. Product details come from the catalogue
// billing_catalogue.json on the class path; ids it lacks are left out.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class BillingClient {
    /** The store behind every client; a test may put another in place. */
    public static Store store = new Store();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always succeeds on the next main-looper turn and never calls onBillingServiceDisconnected
     * here; the library binds to the Play service and may fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        // Details come from a class-path file rather than Play, and a missing or malformed file
        // answers ERROR.
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing_catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                if (params.skus.contains(details.getSku())) {
                    found.add(details);
                }
            }
        } catch (Exception e) {
            main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.ERROR), null));
            return;
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * No purchase screen opens here: the call returns OK at once and posts the store's answer,
     * which is USER_CANCELED when it is null.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<Purchase> bought = store.purchase(params.skuDetails.getSku());
        main.post(() -> listener.onPurchasesUpdated(
                result(bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), bought));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = ready ? store.owned() : Collections.emptyList();
        main.post(() -> purchasesListener.onQueryPurchasesResponse(
                result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = ready && store.consume(params.purchaseToken);
        main.post(() -> consumeListener.onConsumeResponse(
                result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    /** What the store answers: here unpaid, with nothing owned. */
    public static class Store {
        /** The purchases that a flow for this product ends in; null when the user cancels. */
        public List<Purchase> purchase(String sku) {
            return null;
        }

        public List<Purchase> owned() {
            return Collections.emptyList();
        }

        /** Whether the purchase with this token was owned and is now consumed. */
        public boolean consume(String purchaseToken) {
            return false;
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks here; the library throws when no listener was set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }
}
