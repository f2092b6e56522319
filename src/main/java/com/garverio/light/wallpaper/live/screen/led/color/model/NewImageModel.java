package com.garverio.light.wallpaper.live.screen.led.color.model;

/**
 * Lazily created singleton relaying a "new image" signal to one listener; getInstance is not
 * synchronized.
 */
public class NewImageModel {
    private static NewImageModel mInstance;

    private boolean mState;
    private OnNewImageListener mListener;

    public static NewImageModel getInstance() {
        if (mInstance == null) {
            mInstance = new NewImageModel();
        }
        return mInstance;
    }

    private NewImageModel() {
    }

    public interface OnNewImageListener {
        void IsNewImage();
    }

    public void setListener(OnNewImageListener listener) {
        // Replaces any earlier listener; only one is kept.
        mListener = listener;
    }

    private void notifyStateChange() {
        // Throws NullPointerException if changeState runs before a listener is set.
        mListener.IsNewImage();
    }

    public void changeState() {
        notifyStateChange();
    }

}
