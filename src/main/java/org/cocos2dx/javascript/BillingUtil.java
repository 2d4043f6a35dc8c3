/*
 * Connects in-app billing between the Cocos2d-x JavaScript layer and the one BillingManager kept
 * in a static field. JS calls the public static methods: init first, then jsCallPay,
 * jsCallIapRefresh or queryPurchases, and onDestroy at teardown. The manager reports back through
 * the BillingCallback built in init, and each callback becomes a cc.vv.IapInit.* script call.
 * Every evalString here is posted to the GL thread with Cocos2dxHelper.runOnGLThread. String
 * arguments pass through escapeJsString so they stay inside the single-quoted JS literals being
 * built.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import j.BillingManager;
import j.LogUtil;
import j.g.BillingCallback;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;

public class BillingUtil {

    /**
     * 内购管理类
     */
    static private BillingManager mBillingManager;

    private static String TAG = "BillingUtil";

    /**
     * 转义后可安全放入 JS 单引号字符串
     */
    private static String escapeJsString(String value) {
        // A null input stays null, so the caller's concatenation writes the four letters null
        // between the quotes and JS receives the string 'null'.
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first, because the later replacements add backslashes that
        // would otherwise be doubled again. Example: it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Called from onCompensation; it forwards both strings to nativeCompensationCB after moving to
     * the GL thread, where script evaluation runs.
     */
    private static void jsCallCompensationCB(final String signedData, final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG, "jsCallCompensationCB = " + signedData + ", name = " + signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeCompensationCB('" + escapeJsString(signedData) + "','" + escapeJsString(signature) + "');");
            }
        });
    }

    /**
     * Reached only from onConsumed when success is true, so a failed consume sends nothing to JS.
     */
    private static void jsCallConsumeCB(final String signedData, final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "jsCallConsumeCB = " + signedData + ", name = " + signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeConsumeCB('" + escapeJsString(signedData) + "','" + escapeJsString(signature) + "');");
            }
        });
    }

    /**
     * Returns no prices itself; new prices reach JS later through onPricesRefreshed. Before init
     * or after onDestroy the field is null and the call does nothing.
     */
    public static void jsCallIapRefresh() {
        LogUtil.d(TAG, "BillingUtil: jsCallIapRefresh");
        if (mBillingManager != null) {
            mBillingManager.refreshPrices();
        }
    }

    /**
     * When mBillingManager.isReady() returns false, no purchase is started and JS gets the
     * pay-failed callback at once, with SERVICE_DISCONNECTED as the code.
     */
    public static void jsCallPay(String product) {
        LogUtil.d(TAG, "jsCallPay name = " + product);
        if (mBillingManager.isReady()) {
            mBillingManager.pay(product);
        } else {
            jsCallPayFailedCB(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        }
    }

    /**
     * Shared failure path, used by jsCallPay when the client is not ready and by onPayFailed;
     * nativeIapPayFailCB is called with no arguments.
     */
    private static void jsCallPayFailedCB(final int receipt) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "jsCallPayFailedCB = ");
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeIapPayFailCB();");
            }
        });
    }

    /**
     * Called from onPaid; JS gets nativeIapPaySuccessCB with both strings escaped.
     */
    private static void jsCallPaySuccessCB(final String signedData, final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "jsCallPaySuccessCB = " + signedData + ", name = " + signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeIapPaySuccessCB('" + escapeJsString(signedData) + "','" + escapeJsString(signature) + "');");
            }
        });
    }

    /**
     * Called from onPending; JS gets nativePendingCB with the same two escaped strings as the
     * success path.
     */
    private static void jsCallPendingCB(final String signedData, final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "jsCallPendingCB = " + signedData + ", name = " + signature);
                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativePendingCB('" + escapeJsString(signedData) + "','" + escapeJsString(signature) + "');");
            }
        });
    }

    private static void jsCallRestoreCB(final String signedData, final String signature) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "jsCallRestoreCB = " + signedData + ", name = " + signature);
            }
        });
    }

    /**
     * Must run before jsCallPay, which calls mBillingManager.isReady() directly. Calling it again
     * replaces the manager without ending the previous one's connection here.
     */
    public static void init(Activity activity) {
        // Twenty-one product ids are handed to the manager, and this class never reads the list
        // again after construction.
        List<String> additionalSkuList = new ArrayList<String>();
        additionalSkuList.add("bubbleshooter.starterpack");
        additionalSkuList.add("bubbleshooter.propack");
        additionalSkuList.add("bubbleshooter.masterpack");
        additionalSkuList.add("bubbleshooter.superpack");
        additionalSkuList.add("bubbleshooter.legendpack");
        additionalSkuList.add("bubbleshooter.200coins");
        additionalSkuList.add("bubbleshooter.600coins");
        additionalSkuList.add("bubbleshooter.1300coins");
        additionalSkuList.add("bubbleshooter.3000coins");
        additionalSkuList.add("bubbleshooter.10000coins");
        additionalSkuList.add("bubbleshooter.16000coins");
        additionalSkuList.add("bubbleshooter.2hourunlimitedlives");
        additionalSkuList.add("bubbleshooter.piggybank");
        additionalSkuList.add("bubbleshooter.valuepack");
        additionalSkuList.add("bubbleshooter.luckytime01");
        additionalSkuList.add("bubbleshooter.luckytime02");
        additionalSkuList.add("bubbleshooter.luckytime03");
        additionalSkuList.add("bubbleshooter.luckytime04");
        additionalSkuList.add("bubbleshooter.luckytime05");
        additionalSkuList.add("bubbleshooter.luckytime06");
        additionalSkuList.add("bubbleshooter.luckytime07");
        /**
         * 参数：Activity、回调、商品id列表
         */
        mBillingManager = new BillingManager(activity, new BillingCallback() {
            // The price array is turned into text on the calling thread and passed as one escaped,
            // single-quoted argument. JS therefore receives JSON text that it must parse, not an
            // object.
            @Override
            public void onPricesRefreshed(final JSONArray jsonArray) {
                final String str = jsonArray.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d(TAG, "refreshPriceCallback " + str);
                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.IapInit.nativeIapRefreshCB('" + escapeJsString(str) + "');");
                    }
                });
            }

            @Override
            public void onPayFailed(int receipt) {
                jsCallPayFailedCB(receipt);
            }

            @Override
            public void onRestored(String signedData, String signature) {
                jsCallRestoreCB(signedData, signature);
            }

            @Override
            public void onConsumed(boolean success, String signedData, String signature) {
                if (success) {
                    jsCallConsumeCB(signedData, signature);
                }
            }

            @Override
            public void onAcknowledged(boolean success, String signature) {

            }

            @Override
            public void onPaid(String signedData, String signature) {
                jsCallPaySuccessCB(signedData, signature);
            }

            @Override
            public void onPending(String signedData, String signature) {
                jsCallPendingCB(signedData, signature);
            }

            @Override
            public void onCompensation(String signedData, String signature) {
                jsCallCompensationCB(signedData, signature);
            }
        }, additionalSkuList);
    }

    /**
     * Skipped silently when init has not run or onDestroy has cleared the manager.
     */
    public static void queryPurchases() {
        if (mBillingManager != null) {
            LogUtil.d(TAG, "queryPurchases = ");
            //查询所有购买记录。
            mBillingManager.queryPurchases();
        }
    }

    /**
     * Ends the connection and clears the field, so later refresh and query calls become no-ops.
     * jsCallPay still reads the field, so init must run again before any payment.
     */
    public static void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.endConnection();
            mBillingManager = null;
        }
    }
}
