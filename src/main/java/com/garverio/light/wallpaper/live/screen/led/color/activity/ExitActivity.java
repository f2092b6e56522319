/*
 * Full-screen closing screen that shuts down the whole app process about one second after it
 * becomes visible. onResume posts an exit task on the handler, and onPause, onStop and onDestroy
 * remove it. Leaving the screen within that second therefore cancels the exit, and the next resume
 * posts a fresh task. Pressing back skips the wait and exits at once.
 */
package com.garverio.light.wallpaper.live.screen.led.color.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.garverio.light.wallpaper.live.screen.led.color.R;

import java.util.Objects;

import unnamed.BaseActivity;

public final class ExitActivity extends BaseActivity {
    public boolean isExiting;
    public Runnable exitTask;
    /**
     * A no-argument Handler posts to the thread that creates it, which for an activity is the main
     * thread.
     */
    public final Handler handler;

    public ExitActivity() {
        this.handler = new Handler();
    }

    public final void exitApp() {
        // finishAffinity closes every activity below this one in the task that shares its
        // affinity. System.exit then ends the process, so none of the app keeps running.
        finishAffinity();
        System.exit(0);
    }

    public void onBackPressed() {
        super.onBackPressed();
        exitApp();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    public void onDestroy() {
        super.onDestroy();
        this.isExiting = true;
        Handler handler2 = this.handler;
        if (handler2 != null) {
            Runnable runnable = this.exitTask;
            Objects.requireNonNull(runnable);
            // removeCallbacks needs the same Runnable instance that onResume posted, which is why
            // that task is kept in exitTask.
            handler2.removeCallbacks(runnable);
        }
    }

    public void onPause() {
        super.onPause();
        Handler handler2 = this.handler;
        if (handler2 != null) {
            Runnable runnable = this.exitTask;
            Objects.requireNonNull(runnable);
            handler2.removeCallbacks(runnable);
        }
        this.isExiting = true;
    }

    public void onResume() {
        super.onResume();
        // Close the app one second after the screen is shown.
        this.exitTask = () -> ExitActivity.scheduledExit(this);
        Handler handler2 = this.handler;
        Runnable runnable = this.exitTask;
        Objects.requireNonNull(runnable);
        // Delay in milliseconds: the exit task runs 1000 ms after it is posted.
        handler2.postDelayed(runnable, 1000);
        if (this.isExiting) {
            this.isExiting = false;
        }
    }

    public void onStop() {
        super.onStop();
        this.isExiting = true;
        Handler handler2 = this.handler;
        if (handler2 != null) {
            Runnable runnable = this.exitTask;
            Objects.requireNonNull(runnable);
            handler2.removeCallbacks(runnable);
        }
    }

    public static final void scheduledExit(ExitActivity exitActivity) {
        exitActivity.exitApp();
    }
}
