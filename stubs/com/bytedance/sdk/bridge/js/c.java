// Stand-in for the outside JS bridge library: the JS-side registration entry; shares the registry of e.
package com.bytedance.sdk.bridge.js;

public final class c {
    public static final class b {
        public static void a(Object bridge) {
            com.bytedance.sdk.bridge.e.a.a(bridge);
        }
    }
}
