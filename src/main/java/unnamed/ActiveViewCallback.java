package unnamed;

import com.google.android.gms.ads.internal.zzt;

/**
 * Async callback that ignores success and reports a failure together with a fixed source label.
 */
public final class ActiveViewCallback implements Callback<Object> {

    public final String source;

    public ActiveViewCallback(String str) {
        // The label is always this constant. The constructor argument is not used.
        source = "ActiveViewListener.callActiveViewJs";
    }

    @Override
    public final void onSuccess(Object obj) {
    }

    @Override
    public final void onFailure(Throwable th) {
        zzt.zzo().r(th, this.source);
    }
}
