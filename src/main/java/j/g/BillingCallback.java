package j.g;

import org.json.JSONArray;

/**
 * Billing callbacks. data and sig are a purchase's original JSON and its signature.
 */
public interface BillingCallback {
    /** The price list. */
    void onPricesRefreshed(JSONArray jsonArray);

    /** A payment failed, with the store's response code. */
    void onPayFailed(int responseCode);

    /** A restored purchase. */
    void onRestored(String data, String sig);

    /** A consume's result. */
    void onConsumed(boolean success, String data, String sig);

    /** An acknowledge's result. */
    void onAcknowledged(boolean success, String sig);

    /** Paid. */
    void onPaid(String data, String sig);

    /** Pending. */
    void onPending(String data, String sig);

    /** Paid earlier and not yet delivered. */
    void onCompensation(String data, String sig);
}
