/*
 * Robolectric tests of the theme editor with native graphics. open starts the activity and waits
 * for the three border styles, drag feeds a seek bar change as if from the user, and save taps
 * Save, waits for the finish and reads the one stored theme. Together they cover adding a theme,
 * editing one in place, and the preview drawing the border colour.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.DataThemeModel;
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.widgets.PreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppRuleDatabase;
import unnamed.NotificationTestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits for three style rows, which load asynchronously; later steps click a row by index.
     */
    private NotificationPreviewActivity open(Intent intent) throws Exception {
        NotificationPreviewActivity activity = Robolectric.buildActivity(NotificationPreviewActivity.class, intent).setup().get();
        RecyclerView styles = activity.findViewById(R.id.rvlBorderStyleList);
        NotificationTestSupport.waitFor(() -> styles.getChildCount() == 3);
        return activity;
    }

    /**
     * Calls the listener directly with fromUser true, as a real drag would; setProgress alone
     * would report false.
     */
    private void drag(NotificationPreviewActivity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Asserts an OK result, exactly one stored theme and a non-empty picture file at its path, so
     * it suits tests that add or edit a single theme.
     */
    private DataThemeModel save(NotificationPreviewActivity activity) throws Exception {
        activity.findViewById(R.id.btnSaveTheme).performClick();
        NotificationTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<DataThemeModel> themes = new AppRuleDatabase(app).getThemes();
        assertEquals(1, themes.size());
        assertTrue(new File(themes.get(0).getPath()).length() > 0);
        return themes.get(0);
    }

    @Test
    public void addingAThemeStoresItsSettingsAndPicture() throws Exception {
        NotificationPreviewActivity activity = open(new Intent(app, NotificationPreviewActivity.class));
        // Accepting the colour dialog adds one colour: the saved list has 7 entries and the
        // seventh is white.
        activity.findViewById(R.id.ivAddColor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.txtBorderAnimationBlink).performClick();
        ((RecyclerView) activity.findViewById(R.id.rvlBorderStyleList)).getChildAt(1).performClick();
        // A speed progress of 4020 is saved as an animation speed of 1000.
        drag(activity, R.id.sbAnimationSpeed, 4020);
        drag(activity, R.id.sbBorderSize, 30);
        drag(activity, R.id.sbRadiusTop, 40);
        drag(activity, R.id.sbRadiusBottom, 50);
        // Width is not read from the saved model; it is checked when the theme is opened again.
        drag(activity, R.id.sbWidth, 120);

        DataThemeModel theme = save(activity);
        assertEquals("Blink", theme.getTheme().getAnimStyle());
        assertEquals("shaps/circle.png", theme.getTheme().getBorderStyle());
        assertEquals(1000L, theme.getTheme().getAnimSpeed());
        assertEquals(30f, theme.getTheme().getSetting().getBorderSize(), 0f);
        assertEquals(40f, theme.getTheme().getSetting().getRadiusTop(), 0f);
        assertEquals(50f, theme.getTheme().getSetting().getRadiusBottom(), 0f);
        assertEquals(7, theme.getTheme().getColorList().size());
        assertEquals(Color.WHITE, (int) theme.getTheme().getColorList().get(6));

        // Opened again, the width bar is where the user left it.
        NotificationPreviewActivity again = open(new Intent(app, NotificationPreviewActivity.class).putExtra("model", theme.getId()));
        assertEquals(120, ((SeekBar) again.findViewById(R.id.sbWidth)).getProgress());
    }

    @Test
    public void editingAThemeUpdatesItsRow() throws Exception {
        int id = NotificationTestSupport.addTheme(app, "", Color.RED, Color.BLUE);
        NotificationPreviewActivity activity = open(new Intent(app, NotificationPreviewActivity.class).putExtra("model", id));
        // With a theme id the button reads "Save".
        assertEquals("Save", ((Button) activity.findViewById(R.id.btnSaveTheme)).getText().toString());
        activity.findViewById(R.id.txtBorderAnimationGlitter).performClick();
        activity.findViewById(R.id.ivBorderTypeCamera).performClick();

        DataThemeModel theme = save(activity);
        // The same id, with save's one-theme check, shows the row was updated, not added.
        assertEquals(id, theme.getId());
        assertEquals("Glitter", theme.getTheme().getAnimStyle());
        assertEquals("camera", theme.getTheme().getBorderType());
    }

    @Test
    public void previewDrawsTheBorderInTheThemeColour() throws Exception {
        int id = NotificationTestSupport.addTheme(app, "", Color.RED);
        NotificationPreviewActivity activity = open(new Intent(app, NotificationPreviewActivity.class).putExtra("model", id));
        PreviewView preview = activity.findViewById(R.id.vLedControl);
        Bitmap frame = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws frames into its own bitmap until the pixel 2 px in on the left at mid-height is
        // red; retrying allows for frames that come before the border appears.
        NotificationTestSupport.waitFor(() -> {
            // Cleared on each try so a pixel from an earlier frame cannot pass the check.
            frame.eraseColor(Color.TRANSPARENT);
            preview.drawFrame(new Canvas(frame));
            return frame.getPixel(2, preview.getHeight() / 2) == Color.RED;
        });
        // The centre stays transparent, so only the border is drawn.
        assertEquals(Color.TRANSPARENT, frame.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
    }
}
