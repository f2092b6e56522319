/*
 * Android entry activity for a libGDX application; onCreate runs the base activity setup and then
 * builds a default AndroidApplicationConfiguration in a local variable.
 */
package com.garverio.light.wallpaper.live.screen.led.color;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    }
}
