/*
 * Robolectric tests of the billing path through BillingUtil against a swappable
 * BillingClient.Store. The default store pays nothing, while PayingStore completes purchases. Each
 * test launches the app, drives the JS-facing billing calls, and compares the IAP callbacks
 * evaluated on the bridge. Launch itself evaluates one call first, so the assertions skip that
 * entry or count it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;

public class BillingTest extends AppCase {
    private static final String I = "cc.vv.IapInit.";
    private static final String PAY_FAIL = I + "nativeIapPayFailCB();";

    /** A store that pays, for these tests alone: pending for the piggy bank, purchased for the rest. */
    static class PayingStore extends BillingClient.Store {
        /**
         * Purchases the store still holds; consume removes by token, so whatever is left is what a
         * purchase query finds again.
         */
        final List<Purchase> owned = new ArrayList<>();
        /**
         * Counts purchase flows started, so a test can prove none was launched.
         */
        int flows;

        static Purchase purchase(String sku, int state) throws JSONException {
            // The note field contains an apostrophe, so the tests check that quotes are escaped in
            // the JS string.
            return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\",\"purchaseState\":"
                    + state + ",\"note\":\"it's\"}", "sig-" + sku);
        }

        @Override
        public List<Purchase> purchase(String sku) {
            flows++;
            try {
                Purchase bought = purchase(sku, sku.equals("bubbleshooter.piggybank") ? Purchase.PurchaseState.PENDING
                        : Purchase.PurchaseState.PURCHASED);
                owned.add(bought);
                return Collections.singletonList(bought);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public List<Purchase> owned() {
            return new ArrayList<>(owned);
        }

        @Override
        public boolean consume(String purchaseToken) {
            // True only if a purchase with that token was owned; a second consume of the same
            // token returns false.
            return owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        }
    }

    @After
    public void unpaidAgain() {
        // The store is static and shared across tests, so resetting it keeps a PayingStore from
        // leaking into the next test.
        BillingClient.store = new BillingClient.Store();
    }

    private static String escaped(Purchase p) {
        // Mirrors the bridge's argument format: both strings in single quotes, with quotes inside
        // the JSON escaped by a backslash.
        return "('" + p.getOriginalJson().replace("'", "\\'") + "','" + p.getSignature() + "');";
    }

    @Test
    public void refreshSendsTheCataloguesPrices() throws Exception {
        launch();
        BillingUtil.jsCallIapRefresh();
        settle();
        String refresh = lastJs();
        assertTrue(refresh.startsWith(I + "nativeIapRefreshCB('["));
        // Cuts from the first '[' and drops the three closing characters "');", leaving a JSON
        // array that parses on its own.
        JSONArray prices = new JSONArray(refresh.substring(refresh.indexOf('['), refresh.length() - 3));
        assertEquals(21, prices.length());
        assertEquals("bubbleshooter.starterpack", prices.getJSONObject(0).getString("productId"));
        assertEquals("$1.99", prices.getJSONObject(0).getString("price"));
    }

    @Test
    public void payOnTheUnpaidStoreFails() {
        launch();
        BillingUtil.jsCallPay("bubbleshooter.starterpack");
        settle();
        assertEquals(PAY_FAIL, lastJs());
    }

    @Test
    public void payBeforeTheClientIsReadyFailsWithNoFlow() {
        PayingStore store = new PayingStore();
        BillingClient.store = store;
        launch();
        // Calls init again right before paying, without settling, so the pay meets a client that
        // has not connected yet; the flow count then proves no purchase started.
        BillingUtil.init(activity);
        BillingUtil.jsCallPay("bubbleshooter.starterpack");
        settle();
        assertEquals(PAY_FAIL, lastJs());
        assertEquals(0, store.flows);
    }

    @Test
    public void paidPurchaseIsDeliveredThenConsumedAndPendingIsReported() throws Exception {
        BillingClient.store = new PayingStore();
        launch();
        BillingUtil.jsCallPay("bubbleshooter.starterpack");
        settle();
        BillingUtil.jsCallPay("bubbleshooter.piggybank");
        settle();
        Purchase paid = PayingStore.purchase("bubbleshooter.starterpack", Purchase.PurchaseState.PURCHASED);
        Purchase pending = PayingStore.purchase("bubbleshooter.piggybank", Purchase.PurchaseState.PENDING);
        // Skipping launch's own call, the paid product gives success then consume, and the piggy
        // bank gives only a pending call with no consume.
        assertEquals(Arrays.asList(I + "nativeIapPaySuccessCB" + escaped(paid), I + "nativeConsumeCB" + escaped(paid),
                I + "nativePendingCB" + escaped(pending)), js().subList(1, 4));
    }

    @Test
    public void owedPurchaseIsCompensatedAndConsumedOnce() throws Exception {
        PayingStore store = new PayingStore();
        Purchase owed = PayingStore.purchase("bubbleshooter.propack", Purchase.PurchaseState.PURCHASED);
        store.owned.add(owed);
        BillingClient.store = store;
        launch();
        BillingUtil.queryPurchases();
        settle();
        // The second query finds nothing because the first one consumed the token, so compensation
        // happens only once.
        BillingUtil.queryPurchases();
        settle();
        assertEquals(Arrays.asList(I + "nativeCompensationCB" + escaped(owed), I + "nativeConsumeCB" + escaped(owed)),
                js().subList(1, js().size()));
    }

    @Test
    public void afterDestroyRefreshAndQueryDoNothing() {
        PayingStore store = new PayingStore();
        BillingClient.store = store;
        launch();
        app.pause().stop().destroy();
        // A purchase becomes owed after destroy, yet neither refresh nor query may evaluate
        // anything beyond launch's one call.
        store.owned.add(store.purchase("bubbleshooter.propack").get(0));
        BillingUtil.jsCallIapRefresh();
        BillingUtil.queryPurchases();
        settle();
        assertEquals(1, js().size());
    }
}
