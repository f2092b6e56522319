package com.example.app.ads.helper.openad;

import android.app.Application;

/**
 * Stands in for the ads helper library's Application base, which shows an app-open ad when the
 * app comes to the foreground. No ads are shown here.
 */
public class AppOpenApplication extends Application {

    /** Sets up the app-open ad; with no ads there is nothing to set up. */
    public void i() {
    }
}
