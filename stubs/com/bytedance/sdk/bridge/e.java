// Stand-in for the outside JS bridge library: the registry of bridge methods (name from the a.c annotation
// -> object + Method). A later registration of a name replaces the earlier one.
package com.bytedance.sdk.bridge;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class e {
    private static final Map<String, Object[]> METHODS = new ConcurrentHashMap<>();

    /** {bridge object, Method} for the name, or null. */
    public static Object[] find(String name) {
        return name == null ? null : METHODS.get(name);
    }

    public static final class a {
        /** Registers every a.c method of the object, including those declared by its superclasses. */
        public static void a(Object bridge) {
            Map<String, Object[]> found = new java.util.HashMap<>();
            for (Class<?> k = bridge.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    com.bytedance.sdk.bridge.a.c ann = m.getAnnotation(com.bytedance.sdk.bridge.a.c.class);
                    if (ann != null && !found.containsKey(ann.a())) {
                        m.setAccessible(true);
                        found.put(ann.a(), new Object[]{bridge, m});
                    }
                }
            }
            METHODS.putAll(found);
        }
    }
}
