package com.ixnetra.xiakeereader.utils;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.d;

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

    /**
     * Logger and the project's own logger copy print through one printer, the copy's, which Logger
     * takes when the copy loads; so the copy is loaded first, then the printer gets logcat.
     */
    public void init(Context context) {
        d.a("AppComponents.init");
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
