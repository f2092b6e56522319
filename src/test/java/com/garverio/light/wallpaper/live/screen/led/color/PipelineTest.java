package com.garverio.light.wallpaper.live.screen.led.color;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PipelineTest {
    @Test
    public void appResourcesLoad() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("LED Border Light", c.getString(R.string.app_name));
    }
}
