/*
 * Joins kind and id with an underscore, e.g. "book" and "42" give "book_42".
 */
package com.ixnetra.xiakeereader.utils;

/**
 * Keys of the answer cache: the kind of answer and the id it belongs to.
 */
public class CacheKeyUtil {

    public static String buildKey(String kind, String id) {
        return kind + "_" + id;
    }
}
