/*
 * Two layers answer a lookup: a volatile settings snapshot that updateSettings replaces whole,
 * then a concurrent map of registered defaults, so a server value wins for a key found in both.
 */
package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ABTestService implements IABTestService {
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private volatile JsonObject settings;

    @Override
    public void registerExperiment(String key, String desc, String owner, String defaultValue) {
        if (key != null) {
            // ConcurrentHashMap rejects null values, so a null default is kept as "" and that key
            // then answers "" instead of null.
            defaults.put(key, defaultValue == null ? "" : defaultValue);
        }
    }

    @Override
    public String getExperimentValue(String key) {
        if (key == null) {
            return null;
        }
        JsonObject current = settings;
        JsonElement value = current == null ? null : current.get(key);
        if (value != null && !value.isJsonNull()) {
            // Primitives give their text, 5 as "5"; objects and arrays give their JSON text, and a
            // JSON null falls through to the default.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return defaults.get(key);
    }

    /** The settings fetched from the server replace the earlier ones. */
    public void updateSettings(JsonObject settings) {
        this.settings = settings;
    }
}
