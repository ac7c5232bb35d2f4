/*
 * Maps a theme number to a colour resource by array index and resolves the colour through the
 * application context. The last index, 5, is ReadConfig.NIGHT_THEME, so a theme number read from
 * ReadConfig can index the array directly.
 */
package com.ixnetra.xiakeereader.config.manager;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixnetra.xiakeereader.App;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.model.support.ReadTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's six themes, 0-4 for the day and 5 for the night, and their background colours.
 */
public class ReadThemeHelper {
    /**
     * The position in this array is the theme number, and the night colour must stay at index 5.
     */
    private static final int[] COLORS = {R.color.read_theme_0, R.color.read_theme_1, R.color.read_theme_2,
            R.color.read_theme_3, R.color.read_theme_4, R.color.read_theme_5};

    public static int getThemeColor(int theme) {
        // theme must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
        return ContextCompat.getColor(App.context, COLORS[theme]);
    }

    public static void setBackground(int theme, View view) {
        view.setBackgroundColor(getThemeColor(theme));
    }

    /**
     * Every theme in grid order, the night theme last.
     */
    public static List<ReadTheme> getReadThemes(int currentTheme) {
        List<ReadTheme> themes = new ArrayList<>();
        // Builds one entry per colour with theme set to its index, giving 0 to 5 in order.
        for (int i = 0; i < COLORS.length; i++) {
            ReadTheme theme = new ReadTheme();
            theme.theme = i;
            themes.add(theme);
        }
        return themes;
    }
}
