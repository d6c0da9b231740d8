// Stand-in for the outside JS bridge library: the JavaScript interface that the browser adds to its WebView.
//
// Protocol (fixed):
//   page -> native: window.JSBridge.call(methodName, JSON.stringify(params), callbackId)
//   native -> page: evaluateJavascript("window.__JSBridgeReceive&&window.__JSBridgeReceive(" + MESSAGE + ")")
//     answer:  MESSAGE = {"type":"answer","callbackId":id,"result":{"code":n,"msg":msg,"data":{...}}}
//     event:   MESSAGE = {"type":"event","event":name,"data":{...}}
//   A SYNC method's returned result answers at once; other methods answer when they call c.d.a(result).
//   An unknown method answers b() (code -2, unavailable); a method whose privilege (a.c's b) is not "public"
//   answers d() (code -3, no privilege) without running when the privilege filter refuses the call.
package com.bytedance.sdk.bridge.js;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.a.d;
import com.bytedance.sdk.bridge.c.b;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class JsBridgeInterface {
    public static final String NAME = "JSBridge";
    public static final String RECEIVE_PREFIX = "window.__JSBridgeReceive&&window.__JSBridgeReceive(";

    /** Decides whether a call to a method not marked "public" may run; the host sets it at its start. */
    public interface PrivilegeFilter {
        boolean handle(com.bytedance.sdk.bridge.c.d context, String method, JSONObject params);
    }

    public static volatile PrivilegeFilter privilegeFilter;

    private final Activity activity;
    private final WebView webView;

    public JsBridgeInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String method, final String params, final String callbackId) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dispatch(method, params, callbackId);
            }
        });
    }

    private void dispatch(String name, String params, String callbackId) {
        com.bytedance.sdk.bridge.c.d context = new com.bytedance.sdk.bridge.c.d(activity, webView, webView.getUrl(), callbackId);
        Object[] target = com.bytedance.sdk.bridge.e.find(name);
        if (target == null) {
            context.a(b.a.b("unavailable: " + name, null));
            return;
        }
        Method method = (Method) target[1];
        try {
            JSONObject all = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            PrivilegeFilter filter = privilegeFilter;
            if (!"public".equals(method.getAnnotation(com.bytedance.sdk.bridge.a.c.class).b())
                    && filter != null && !filter.handle(context, name, all)) {
                context.a(b.a.d());
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = argument(types[i], annotations[i], all, context);
            }
            Object returned = method.invoke(target[0], args);
            if (returned instanceof b) {
                context.a((b) returned);
            }
        } catch (InvocationTargetException e) {
            context.a(b.a.c("error: " + e.getCause(), null));
        } catch (Exception e) {
            context.a(b.a.c("error: " + e, null));
        }
    }

    private static Object argument(Class<?> type, Annotation[] annotations, JSONObject all, com.bytedance.sdk.bridge.c.d context) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof com.bytedance.sdk.bridge.a.b) {
                return context;
            }
            if (annotation instanceof d) {
                String key = ((d) annotation).a();
                if ("__all_params__".equals(key)) {
                    return all;
                }
                if (type == String.class) return all.has(key) ? all.optString(key) : null;
                if (type == int.class || type == Integer.class) return all.optInt(key);
                if (type == long.class || type == Long.class) return all.optLong(key);
                if (type == boolean.class || type == Boolean.class) return all.optBoolean(key);
                if (type == double.class || type == Double.class) return all.optDouble(key, 0);
                if (type == JSONObject.class) return all.optJSONObject(key);
                if (type == org.json.JSONArray.class) return all.optJSONArray(key);
                return all.opt(key);
            }
        }
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        return null;
    }

    /** Sends one message to the page on the main thread. */
    public static void send(final WebView webView, JSONObject message) {
        if (webView == null) {
            return;
        }
        final String script = RECEIVE_PREFIX + message + ")";
        onMain(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
