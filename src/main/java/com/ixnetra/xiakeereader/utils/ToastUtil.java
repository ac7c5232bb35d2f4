/*
 * Shows short or long toasts through the application context held in App, so a caller needs no
 * Activity of its own.
 */
package com.ixnetra.xiakeereader.utils;

import android.widget.Toast;

import com.ixnetra.xiakeereader.App;

public class ToastUtil {

    public static void showToast(String text) {
        Toast.makeText(App.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(App.context, text, Toast.LENGTH_LONG).show();
    }
}
