/*
 * Stores string lists in one private preferences file, each as a JSON array string under its own
 * key, so putList of [a.com, b.com] is read back unchanged by getList.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept in the SDK's preferences as JSON arrays.
 */
public class StorageUtil {
    private static final String PREFS = "gsdk_storage";

    /**
     * The list stored under key, or null when none is stored.
     */
    public static List<String> getList(String key, Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        // Nothing stored gives null, while a stored empty list gives an empty list.
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void putList(String key, List<String> list, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, new JSONArray(list).toString()).apply();
    }
}
