/*
 * Converts strings to and from Base64 over their UTF-8 bytes, using NO_WRAP so the encoded text
 * never contains line breaks.
 */
package com.zaltatro.smartcity.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String getBase64(String str) {
        return android.util.Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String getFromBase64(String str) {
        return new String(android.util.Base64.decode(str, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
