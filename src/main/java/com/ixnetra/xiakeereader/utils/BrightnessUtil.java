/*
 * Wraps Settings.System reads and writes for the brightness mode and level, plus the window-level
 * override through WindowManager.LayoutParams.screenBrightness. Writes go through the content
 * resolver of the context passed in, while the dp/px helpers use App.context's display density.
 */
package com.ixnetra.xiakeereader.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.ixnetra.xiakeereader.App;

/**
 * Screen brightness: the system setting and its automatic mode, the window's own brightness, and
 * the dp/px conversions the reader's font size uses.
 */
public class BrightnessUtil {

    public static boolean isAutoBrightness(Context context) {
        // An unset mode reads as manual, so this returns false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void startAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * The system brightness, 0..255.
     */
    public static int getScreenBrightness() {
        // Defaults to 255 when the setting is missing.
        return Settings.System.getInt(App.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * The system brightness as 0..100.
     */
    public static int getBrightnessPercent() {
        // Integer division truncates: 128 gives 50 and 255 gives 100.
        return getScreenBrightness() * 100 / 255;
    }

    public static void setSystemBrightness(int brightness, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Sets this window's brightness to percent (0..100) of full.
     */
    public static void setBrightness(int percent, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Raised to at least 1, so percent 0 gives 0.01 rather than 0; values above 100 are passed
        // on unchanged.
        params.screenBrightness = Math.max(percent, 1) / 100f;
        activity.getWindow().setAttributes(params);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 2.75 is 41.25 +
        // 0.5, giving 41.
        return (int) (dp * App.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(int px) {
        // Not rounded, so the result can be fractional dp.
        return px / App.context.getResources().getDisplayMetrics().density;
    }
}
