// Stand-in for the outside device-register library: c() is the install id, d() the device id. Each is a
// positive number made once from a random UUID and kept for the life of the process.
package com.ss.android.deviceregister;

import java.util.UUID;

public class g_2 {

    private static String installId;
    private static String deviceId;

    public static synchronized String c() {
        if (installId == null) {
            installId = newId();
        }
        return installId;
    }

    public static synchronized String d() {
        if (deviceId == null) {
            deviceId = newId();
        }
        return deviceId;
    }

    private static String newId() {
        return String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    }
}
