/*
 * Lazily creates one shared instance on the first getInstance call; init registers an
 * AndroidLogAdapter so that Logger output goes to the Android log.
 */
package com.ixnetra.xiakeereader.utils;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Sets up the app-wide libraries once, when the application starts.
 */
public class AppComponents {
    private static AppComponents instance;

    public static AppComponents getInstance() {
        if (instance == null) {
            instance = new AppComponents();
        }
        return instance;
    }

    public void init(Context context) {
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
