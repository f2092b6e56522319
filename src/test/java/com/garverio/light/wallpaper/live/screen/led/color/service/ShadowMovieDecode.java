package com.garverio.light.wallpaper.live.screen.led.color.service;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Movie's GIF decoder is native and absent under Robolectric: this keeps the bytes the services
 * hand it, so a test can check which GIF they chose, and decodes nothing.
 */
@Implements(Movie.class)
public class ShadowMovieDecode {
    /**
     * Static so a test can read it after the service call. It holds only the latest stream and
     * each decode overwrites it.
     */
    static byte[] lastDecoded;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        try {
            lastDecoded = is.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The services get no Movie back; tests compare only the bytes.
        return null;
    }
}
