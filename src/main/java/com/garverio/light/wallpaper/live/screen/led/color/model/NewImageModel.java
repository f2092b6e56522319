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
        void onNewImage();
    }

    public void setListener(OnNewImageListener listener) {
        // Replaces any earlier listener; only one is kept.
        mListener = listener;
    }

    public void removeListener(OnNewImageListener listener) {
        // A destroyed engine lets go of the slot only if it still holds it.
        if (mListener == listener) {
            mListener = null;
        }
    }

    private void notifyStateChange() {
        // With no engine in the slot (the last one was destroyed) there is no one to tell.
        if (mListener != null) {
            mListener.onNewImage();
        }
    }

    public void changeState() {
        notifyStateChange();
    }

}
