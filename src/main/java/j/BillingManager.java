/*
 * Wraps one Play Billing client that reports purchase updates back to this object, and forwards
 * every outcome to the BillingCallback. The connection starts once in the constructor, and its
 * result is only logged. pay, refreshPrices and queryPurchases each query SKU details or owned
 * purchases asynchronously and answer through the callback. Purchased items from a new payment
 * arrive as onPaid, and those found by queryPurchases arrive as onCompensation; both are then
 * consumed, with onConsumed giving the result. Pending ones raise onPending and are not consumed.
 * endConnection closes the shared client.
 */
package j;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import j.g.BillingCallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing manager on Google Play Billing: prices, purchases, owed purchases and consumes of the
 * given in-app products.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    private final Activity mActivity;
    private final BillingCallback mCallback;
    private final List<String> mSkus;
    /**
     * One client for the life of this object; setListener(this) routes purchase results into
     * onPurchasesUpdated.
     */
    private final BillingClient mClient;

    public BillingManager(Activity activity, BillingCallback callback, List<String> skus) {
        mActivity = activity;
        mCallback = callback;
        mSkus = skus;
        mClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // Setup and disconnect are only logged and nothing here reconnects, so callers can check
        // isReady before relying on the client.
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                LogUtil.d(TAG, "onBillingSetupFinished " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    public boolean isReady() {
        return mClient.isReady();
    }

    public void pay(String product) {
        // Looks up only the one product. A non-OK query ends in onPayFailed with no flow launched,
        // and so does an empty or null result, which is reported as ITEM_UNAVAILABLE.
        querySkuDetails(Collections.singletonList(product), (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                mCallback.onPayFailed(result.getResponseCode());
            } else if (details == null || details.isEmpty()) {
                mCallback.onPayFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            } else {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build();
                // Only a failure to launch is reported here; the purchase itself comes back later
                // through onPurchasesUpdated.
                int code = mClient.launchBillingFlow(mActivity, params).getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK) {
                    mCallback.onPayFailed(code);
                }
            }
        });
    }

    public void endConnection() {
        mClient.endConnection();
    }

    public void refreshPrices() {
        querySkuDetails(mSkus, (result, details) -> {
            // On a failed query onPricesRefreshed is not called at all.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) {
                LogUtil.d(TAG, "querySkuDetails failed " + result.getResponseCode());
                return;
            }
            JSONArray prices = new JSONArray();
            for (SkuDetails sku : details) {
                try {
                    // Each SKU's raw store JSON goes into the array as is. A SKU whose JSON does
                    // not parse is skipped, so the array can be shorter than mSkus.
                    prices.put(new JSONObject(sku.getOriginalJson()));
                } catch (JSONException e) {
                    LogUtil.d(TAG, "bad sku details " + sku.getSku());
                }
            }
            mCallback.onPricesRefreshed(prices);
        });
    }

    public void queryPurchases() {
        mClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                LogUtil.d(TAG, "queryPurchases failed " + result.getResponseCode());
                return;
            }
            // owed=true: purchases already on the account are delivered as compensation, not as
            // new payments.
            handlePurchases(purchases, true);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A user cancel is a non-OK code and also lands in onPayFailed; an OK result with a null
        // list is reported with code OK.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            mCallback.onPayFailed(result.getResponseCode());
            return;
        }
        handlePurchases(purchases, false);
    }

    /** Each purchased one is delivered (owed: as compensation) and consumed; each pending one is reported. */
    private void handlePurchases(List<Purchase> purchases, boolean owed) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (owed) {
                    mCallback.onCompensation(purchase.getOriginalJson(), purchase.getSignature());
                } else {
                    mCallback.onPaid(purchase.getOriginalJson(), purchase.getSignature());
                }
                // Consumed only after the callback has delivered the item. A consume that fails
                // leaves the purchase owned, so the next queryPurchases offers it again as
                // compensation.
                consume(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                mCallback.onPending(purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    }

    private void querySkuDetails(List<String> skus, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP).build();
        mClient.querySkuDetailsAsync(params, listener);
    }

    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The callback gets its JSON and signature from the captured Purchase; the token passed
        // back is ignored.
        mClient.consumeAsync(params, (result, token) -> mCallback.onConsumed(
                result.getResponseCode() == BillingClient.BillingResponseCode.OK,
                purchase.getOriginalJson(), purchase.getSignature()));
    }
}
