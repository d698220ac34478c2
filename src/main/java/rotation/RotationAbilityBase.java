package rotation;

import android.view.View;

import androidx.annotation.NonNull;

import app.orientation.OrientationListener;
import app.orientation.OrientationMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the views given to {@link #apply(View)} in step with the rotation an {@link OrientationMonitor}
 * reports (0, 90, 180 or 270): each view is updated at once and again on every change, until
 * {@link #unbindListener(View)}. Views are held weakly.
 */
public abstract class RotationAbilityBase implements ViewUpdater<View>, OrientationListener {

    protected final OrientationMonitor monitor;
    private final List<WeakReference<View>> views = new ArrayList<>();

    protected RotationAbilityBase(@NonNull OrientationMonitor monitor) {
        this.monitor = monitor;
        monitor.addListener(this);
    }

    @Override
    public void apply(View view) {
        if (view == null) {
            return;
        }
        synchronized (views) {
            if (indexOf(view) < 0) {
                views.add(new WeakReference<>(view));
            }
        }
        updateView(view, monitor.getRotation().get());
    }

    public void unbindListener(View view) {
        synchronized (views) {
            int index = indexOf(view);
            if (index >= 0) {
                views.remove(index);
            }
        }
    }

    @Override
    public void onRotationChanged(AtomicInteger rotationRef) {
        int rotation = rotationRef.get();
        List<View> current = new ArrayList<>();
        synchronized (views) {
            Iterator<WeakReference<View>> iterator = views.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next().get();
                if (view == null) {
                    iterator.remove();
                } else {
                    current.add(view);
                }
            }
        }
        for (View view : current) {
            updateView(view, rotation);
        }
    }

    private int indexOf(View view) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).get() == view) {
                return i;
            }
        }
        return -1;
    }

    /** Brings one view to the given rotation in degrees. */
    protected abstract void updateView(@NonNull View view, int rotation);
}
