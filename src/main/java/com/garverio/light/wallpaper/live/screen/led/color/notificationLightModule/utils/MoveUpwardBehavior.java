/*
 * Lets a view inside a CoordinatorLayout slide up so it stays above a Snackbar, then drop back
 * when the bar is removed.
 */
package com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public final class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {
    public static final Companion companion = new Companion();
    /**
     * Evaluated once when the class loads; while false, no view counts as a dependency.
     */
    public static boolean snackbarSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);

    public MoveUpwardBehavior() {
    }

    /**
     * This constructor lets the behavior be named in a layout_behavior XML attribute.
     */
    public MoveUpwardBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return snackbarSupported && (dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The offset is the bar's translation minus its height, capped at zero. A fully shown
        // 120-pixel bar gives -120, and one halfway in at translation 60 gives -60. Returning true
        // tells the layout that the child moved.
        child.setTranslationY(Math.min(0.0f, dependency.getTranslationY() - dependency.getHeight()));
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // Returns the child to its layout position once the bar is gone.
        child.setTranslationY(0f);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
