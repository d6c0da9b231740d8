// Stand-in for the outside JS bridge library: a bridge result, sent to the page as {"code", "msg", "data"}.
package com.bytedance.sdk.bridge.c;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    public final int code;
    public final String msg;
    public final JSONObject data;

    private b(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data != null ? data : new JSONObject();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static final class a {
        /** Success (code 1). */
        public static b a(JSONObject data, String msg) {
            return new b(1, msg, data);
        }

        public static b a(JSONObject data) {
            return new b(1, "success", data);
        }

        /** Error (code 0). */
        public static b a(String msg, JSONObject data) {
            return new b(0, msg, data);
        }

        /** Fail (code -1). */
        public static b c(String msg, JSONObject data) {
            return new b(-1, msg, data);
        }

        /** Unavailable (code -2). */
        public static b b(String msg, JSONObject data) {
            return new b(-2, msg, data);
        }

        public static b b() {
            return b("unavailable", null);
        }

        /** No privilege (code -3). */
        public static b d(String msg, JSONObject data) {
            return new b(-3, msg, data);
        }

        public static b d() {
            return d("no privilege", null);
        }
    }
}
