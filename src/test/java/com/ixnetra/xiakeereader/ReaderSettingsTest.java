/*
 * Drives a real ReadActivity through ReaderBase's helpers and checks what the reader paints and
 * keeps. Theme and night colours are read from one pixel of the drawn page, font size from the
 * seekbar and from where the page's text ends, and brightness from the window and the system
 * brightness mode. Each test starts the app, opens book 0 and changes settings through the views a
 * user taps. It then closes and reopens the book to show the choice was kept.
 */
package com.ixnetra.xiakeereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnetra.xiakeereader.config.manager.ReadThemeHelper;
import com.ixnetra.xiakeereader.view.activity.ReadActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The reader's themes, night mode, font size, brightness and feedback. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsTest extends ReaderBase {

    /** The colour the page is painted with, at its top-left corner. */
    private static int background(ReadActivity reader) {
        // The assertions compare this pixel with getThemeColor, so they rely on it showing the
        // bare theme colour.
        return drawn(page(reader)).getPixel(1, 1);
    }

    /**
     * A centre tap brings up the menus and set_tv opens the settings panel; the assertion stops
     * the test here if the panel did not appear.
     */
    private static void openSettings(ReadActivity reader) {
        tap(page(reader), 0.5f);
        click(reader, R.id.set_tv);
        assertTrue(reader.findViewById(R.id.rlReadAaSet).isShown());
    }

    /**
     * Gives -1 when no mode is stored, which matches neither the manual nor the automatic
     * constant.
     */
    private static int brightnessMode(ReadActivity reader) {
        return Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    @Test
    public void settingsChangeThePageAndAreKept() {
        MainActivity main = startApp();
        ReadActivity reader = read(main, 0);
        openSettings(reader);
        // Item 2 is a day theme, and it is the one the night toggle later returns to.
        shadowOf((GridView) reader.findViewById(R.id.gvTheme)).performItemClick(2);
        assertEquals(ReadThemeHelper.getThemeColor(2), background(reader));
        // theme_tv toggles night mode: the page takes theme 5's colour and the button's label
        // switches to the one for going back to the manual day setting.
        click(reader, R.id.theme_tv);
        assertEquals(ReadThemeHelper.getThemeColor(5), background(reader));
        assertEquals(reader.getString(R.string.book_read_mode_day_manual_setting),
                ((TextView) reader.findViewById(R.id.theme_tv)).getText().toString());
        click(reader, R.id.theme_tv);
        assertEquals(ReadThemeHelper.getThemeColor(2), background(reader));

        SeekBar font = (SeekBar) reader.findViewById(R.id.seekbarFontSize);
        // getReadPos()[2] is where the shown page ends; a bigger font fits less text, so that end
        // moves earlier.
        int end = page(reader).getReadPos()[2];
        // One step up gives progress 6.
        click(reader, R.id.tvFontsizePlus);
        assertEquals(6, font.getProgress());
        assertTrue(page(reader).getReadPos()[2] < end);
        // Sliding to the far end gives the maximum, 10; big keeps that page's position to compare
        // after reopening.
        slide(font, 1f);
        assertEquals(10, font.getProgress());
        int[] big = page(reader).getReadPos();
        click(reader, R.id.tvFontsizeMinus);
        assertTrue(page(reader).getReadPos()[2] > big[2]);
        // Back to 10, so the reopened book should match big exactly.
        click(reader, R.id.tvFontsizePlus);

        // The lightness seekbar at its middle sets the window's brightness to about 0.5 and
        // switches the system to manual mode.
        slide((SeekBar) reader.findViewById(R.id.seekbarLightness), 0.5f);
        assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.02f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightnessMode(reader));
        // autolight_tv hands brightness back to the system's automatic mode.
        click(reader, R.id.autolight_tv);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, brightnessMode(reader));

        click(reader, R.id.feedback_tv);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        // Cancel dismisses the feedback dialog.
        feedback.findViewById(R.id.cancel_action).performClick();
        assertFalse(feedback.isShowing());

        close(reader);
        // Closing undoes the automatic switch made inside the reader and leaves the mode manual.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightnessMode(reader));
        reader = read(main, 0);
        assertEquals(ReadThemeHelper.getThemeColor(2), background(reader));
        // Theme, position and font size all survive closing and reopening.
        assertArrayEquals(big, page(reader).getReadPos());
        assertEquals(10, ((SeekBar) reader.findViewById(R.id.seekbarFontSize)).getProgress());
    }

    @Test
    public void nightIsShownOverTheKeptDayTheme() {
        MainActivity main = startApp();
        ReadActivity reader = read(main, 0);
        openSettings(reader);
        GridView themes = (GridView) reader.findViewById(R.id.gvTheme);
        shadowOf(themes).performItemClick(3);
        // Night is chosen after day theme 3, so 3 is what the toggle should bring back.
        shadowOf(themes).performItemClick(themes.getCount() - 1);   // the last one is night
        assertEquals(ReadThemeHelper.getThemeColor(5), background(reader));
        close(reader);
        // Night survives a reopen.
        reader = read(main, 0);
        assertEquals(ReadThemeHelper.getThemeColor(5), background(reader));
        // A centre tap shows the menus again so theme_tv can be clicked; leaving night restores
        // theme 3, not the default.
        tap(page(reader), 0.5f);
        click(reader, R.id.theme_tv);
        assertEquals(ReadThemeHelper.getThemeColor(3), background(reader));
    }

    @Test
    public void aFontStepKeepsThePageStartInViewAndIsKeptExactly() {
        MainActivity main = startApp();
        ReadActivity reader = read(main, 0);
        // Two forward turns move off the first page, so the font step is checked on a page that
        // starts mid-chapter.
        tap(page(reader), 0.9f);
        tap(page(reader), 0.9f);
        // getReadPos()[1] is where the shown page starts.
        int start = page(reader).getReadPos()[1];
        openSettings(reader);
        click(reader, R.id.tvFontsizePlus);
        int[] pos = page(reader).getReadPos();
        // After the relayout, the text that began the old page is still on screen: start lies in
        // [pos[1], pos[2]).
        assertTrue(pos[1] <= start && start < pos[2]);
        close(reader);
        reader = read(main, 0);
        // The exact position after the step comes back, not one recomputed from the chapter's
        // start.
        assertArrayEquals(pos, page(reader).getReadPos());
        assertEquals(6, ((SeekBar) reader.findViewById(R.id.seekbarFontSize)).getProgress());
    }

    @Test
    public void leavingRestoresTheSystemsAutomaticBrightness() {
        MainActivity main = startApp();
        // The system is put in automatic mode before the reader opens.
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        ReadActivity reader = read(main, 0);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightnessMode(reader));   // the reader's own choice
        close(reader);
        // Closing gives the system back the automatic mode it had on entry.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, brightnessMode(reader));
    }
}
