/*
 * Plain fields for the settings answer; when data or settings is absent it stays null, and
 * Lifecycle then updates nothing.
 */
package app.main;

import com.google.gson.JsonObject;

/** The settings answer: {"message": "success", "data": {"settings": {key: value, ...}}}. */
public class SettingsResponse {
    public String message;
    public Data data;

    public static class Data {
        /** Experiment values and other settings such as bridge_white_list, by key. */
        public JsonObject settings;
    }
}
