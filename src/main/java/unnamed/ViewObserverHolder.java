/*
 * Keeps a weak reference to a view, so the holder does not keep it alive. attach and detach fetch
 * the view's current observer and pass it to the subclass's addListener or removeListener. Both do
 * nothing once the view is collected or its observer is no longer alive.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public abstract class ViewObserverHolder {
    public final WeakReference<View> viewRef;

    public abstract void addListener(ViewTreeObserver observer);

    public abstract void removeListener(ViewTreeObserver observer);

    // Returns the view's observer only while the view is still referenced and the observer is alive
    public final ViewTreeObserver getAliveObserver() {
        View view = this.viewRef.get();
        if (view == null) {
            return null;
        } else {
            ViewTreeObserver observer = view.getViewTreeObserver();
            // A dead observer must not be used, so a fresh one is fetched on every call rather
            // than being stored.
            return observer != null && observer.isAlive() ? observer : null;
        }
    }

    public final void attach() {
        ViewTreeObserver observer = this.getAliveObserver();
        if (observer != null) {
            this.addListener(observer);
        }
    }

    public final void detach() {
        ViewTreeObserver observer = this.getAliveObserver();
        if (observer != null) {
            this.removeListener(observer);
        }
    }

    public ViewObserverHolder(View view) {
        this.viewRef = new WeakReference<>(view);
    }
}
