// Stand-in for the Pendo SDK (not served by any registry here): in-app analytics is a remote
// service that is not rebuilt, so the calls are only logged.
package sdk.pendo.io;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Pendo {

    private static final String TAG = "Pendo";

    private Pendo() {
    }

    /** options: the callers pass null. */
    public static void initSdkWithoutVisitor(Context context, String appKey, Object options) {
        Log.d(TAG, "init");
    }

    public static void switchVisitor(String visitorId, String accountId,
                                     Map<String, Object> visitorData, Map<String, Object> accountData) {
        Log.d(TAG, "visitor " + visitorId + " account " + accountId);
    }

    public static void setVisitorData(Map<String, Object> visitorData) {
        Log.d(TAG, "visitor data set");
    }

    public static void setAccountData(Map<String, Object> accountData) {
        Log.d(TAG, "account data set");
    }
}
