/*
 * Only the path and the parameter values enter the signed text; the keys set the order but are not
 * themselves included. The TreeMap sorts the keys, so the order of the caller's map makes no
 * difference. Example: path "/a" with params {b=2, a=1} signs the text "/a12".
 */
package com.ixnetra.xiakeereader.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request token: lower-case hex MD5 of the path followed by the parameter values in key order.
 */
public class RequestSigner {

    public static String sign(String path, Map<String, String> params) {
        StringBuilder text = new StringBuilder(path);
        for (String value : new TreeMap<>(params).values()) {
            text.append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0 to 255 makes every byte print as exactly two hex digits, with a
                // leading zero where needed.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The Java platform is required to provide MD5 and UTF-8, so this branch only turns
            // the checked exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
