// Stand-in for the outside analytics library's event API (AppLogNewUtils.onEventV3): events are logged and
// kept in memory, in the order sent, where tests can read them.
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLogNewUtils {

    /** One sent event. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add(new Event(event, params));
        Log.i("AppLogNewUtils", "onEventV3 " + event + " " + params);
    }
}
