// Stand-in for the outside security module behind ISecureService: it signs the device's ids and the
// time into the headers that the page attaches to its own requests.
package com.ss.android.security;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHeaders {

    /** JSON of X-Device-Id, X-Install-Id, X-Timestamp (seconds) and X-Signature (SHA-256 of the three). */
    public static String build(String deviceId, String installId, long timeMillis) {
        String timestamp = String.valueOf(timeMillis / 1000);
        try {
            JSONObject headers = new JSONObject();
            headers.put("X-Device-Id", deviceId);
            headers.put("X-Install-Id", installId);
            headers.put("X-Timestamp", timestamp);
            headers.put("X-Signature", sha256(deviceId + "|" + installId + "|" + timestamp));
            return headers.toString();
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
