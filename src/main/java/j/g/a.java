package j.g;

import org.json.JSONArray;

/**
 * Billing callbacks. data and sig are a purchase's original JSON and its signature.
 */
public interface a {
    /** The price list. */
    void a(JSONArray jsonArray);

    /** A payment failed, with the store's response code. */
    void a(int responseCode);

    /** A restored purchase. */
    void b(String data, String sig);

    /** A consume's result. */
    void a(boolean success, String data, String sig);

    /** An acknowledge's result. */
    void a(boolean success, String sig);

    /** Paid. */
    void a(String data, String sig);

    /** Pending. */
    void c(String data, String sig);

    /** Paid earlier and not yet delivered. */
    void d(String data, String sig);
}
