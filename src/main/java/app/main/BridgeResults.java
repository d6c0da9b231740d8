/*
 * Factory helpers that wrap a message and a JSON payload into bridge result objects of type b.
 * Most helpers route through buildResult, which picks one of the b.a factory calls by a small
 * integer code and always pairs the message with a fresh empty JSONObject. The WithData variants
 * skip buildResult and call b.a.a directly with the caller's JSON.
 */
package app.main;

import com.bytedance.sdk.bridge.c.b;

import org.json.JSONObject;

public class BridgeResults {

    /**
     * Codes -3, -2, -1 and 0 pass (message, data) to different b.a calls, while 1 swaps the order
     * to (data, message); any other code leaves result null, so buildResult("x", 5) returns null.
     */
    private static b buildResult(String message, int type) {
        b result = null;
        JSONObject data = new JSONObject();
        switch (type) {
            case -3:
                result = b.a.d(message, data);
                break;
            case -2:
                result = b.a.b(message, data);
                break;
            case -1:
                result = b.a.c(message, data);
                break;
            case 0:
                result = b.a.a(message, data);
                break;
            case 1:
                result = b.a.a(data, message);
                break;
        }
        return result;
    }

    public static b createResult(String message) {
        return buildResult(message, 0);
    }

    public static b errorResult() {
        return createResult(BridgeKeys.ERROR);
    }

    public static b errorResultWithData(JSONObject data) {
        return b.a.a(BridgeKeys.ERROR, data);
    }

    public static b contextNullResult() {
        return createResult("Context is null");
    }

    public static b successResult(String message) {
        return buildResult(message, 1);
    }

    public static b successResultDefault() {
        return successResult(BridgeKeys.SUCCESS);
    }

    public static b successResultWithData(JSONObject data) {
        return b.a.a(data, BridgeKeys.SUCCESS);
    }

    public static b failResult(String message) {
        return buildResult(message, -1);
    }

    public static b noPrivilegeResult() {
        return failResult(BridgeKeys.NO_PRIVILEGE);
    }

    public static b unavailableResult(String message) {
        return buildResult(message, -2);
    }

    public static b illegalResult(String message) {
        return buildResult(message, -3);
    }
}
