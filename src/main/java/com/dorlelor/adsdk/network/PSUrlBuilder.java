/*
 * Percent-encodes one value as UTF-8, so a space becomes + and & becomes %26. Both null and an
 * encoding failure give "".
 */
package com.dorlelor.adsdk.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PSUrlBuilder {
    /**
     * The value URL-encoded as UTF-8; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
