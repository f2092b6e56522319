package com.garverio.light.wallpaper.live.screen.led.color.my_photo_module.activity;

import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.addPictures;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.item;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.pickPictures;
import static com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garverio.light.wallpaper.live.screen.led.color.R;
import com.garverio.light.wallpaper.live.screen.led.color.demo.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateWallpaperImageActivityTest {

    @Test
    public void addPicturesThroughThePickerChooseForTheAnimationAndDelete() throws Exception {
        TestMediaStore.install();
        ArrayList<String> paths = addPictures("Camera", 4, 20, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CreateWallpaperImageActivity> controller = Robolectric.buildActivity(CreateWallpaperImageActivity.class).setup();
        CreateWallpaperImageActivity activity = controller.get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.getBoolean(activity, "IntroScreen", false));

        activity.findViewById(R.id.clAddImage).performClick();
        Intent galleryIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = pickPictures(galleryIntent, paths.subList(0, 3));
        controller.pause();
        shadowOf(activity).receiveResult(galleryIntent, Activity.RESULT_OK, picked);
        controller.resume();
        assertEquals(3, activity.imageRecyclerView.getAdapter().getItemCount());

        waitUntil(() -> item(activity.imageRecyclerView, 0).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE
                && item(activity.imageRecyclerView, 2).findViewById(R.id.ivCorruptImage).getVisibility() == View.INVISIBLE);
        item(activity.imageRecyclerView, 0).performClick();
        item(activity.imageRecyclerView, 2).performClick();
        String animation = PrefsHelper.getString(activity, "ImageListKey");
        assertTrue(animation.contains(paths.get(0)) && animation.contains(paths.get(2)));
        assertFalse(animation.contains(paths.get(1)));

        // A second trip adds to the list and keeps the animation choice.
        activity.findViewById(R.id.clAddImage).performClick();
        galleryIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        picked = pickPictures(galleryIntent, paths.subList(3, 4));
        controller.pause();
        shadowOf(activity).receiveResult(galleryIntent, Activity.RESULT_OK, picked);
        controller.resume();
        assertEquals(4, activity.imageModels.size());
        assertEquals(animation, PrefsHelper.getString(activity, "ImageListKey"));

        item(activity.imageRecyclerView, 1).performLongClick();
        item(activity.imageRecyclerView, 1).performClick();
        activity.findViewById(R.id.ivDelete).performClick();
        assertEquals(3, activity.imageModels.size());
        assertFalse(PrefsHelper.getString(activity, "ImageModelListKey").contains(paths.get(1)));
    }
}
