/*
 * Builds the cache and collection directory paths under StorageUtils' root once, when the class
 * first loads, so App.context must already be set by then. bookDir is the only path that ends with
 * a slash.
 */
package com.ixnetra.xiakeereader.config;

import com.ixnetra.xiakeereader.App;
import com.ixnetra.xiakeereader.utils.StorageUtils;

public class StoragePaths {
    public static String cacheDir  = StorageUtils.getRootDir(App.context) + "/cache";
    public static String collectDir  = StorageUtils.getRootDir(App.context) + "/collect";
    public static String bookDir = cacheDir + "/book/";
    public static String epubDir = cacheDir + "/epub";
    public static String chmDir  = cacheDir + "/chm";
}
