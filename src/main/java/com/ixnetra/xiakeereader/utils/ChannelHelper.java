/*
 * Looks up this app's own entry in the package manager through the context held in App, and reads
 * the CHANNEL meta-data from it.
 */
package com.ixnetra.xiakeereader.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixnetra.xiakeereader.App;

/**
 * The distribution channel, read from the manifest's meta-data "CHANNEL".
 */
public class ChannelHelper {

    /**
     * Returns "" when the manifest names no channel.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = App.context.getPackageManager()
                    .getApplicationInfo(App.context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the manifest declares no meta-data at
            // all, and get returns null when only this key is missing.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also covers values that are not strings, so a numeric entry comes
                // back as its decimal text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
