/*
 * Reads the version name from the PackageManager entry for the app's own package, using the
 * context held in App.context.
 */
package com.ixnetra.xiakeereader.utils;

import android.content.pm.PackageManager;

import com.ixnetra.xiakeereader.App;

/**
 * Facts about the installed app.
 */
public class AppInfoUtils {

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName() {
        try {
            // Flag 0 asks for no extra package details.
            return App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
