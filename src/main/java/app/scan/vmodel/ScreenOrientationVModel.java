/*
 * Tracks device rotation and rotates registered views for portrait or landscape layouts. The
 * monitor, the two attachers and the orientation LiveData are created lazily on the first onResume
 * or getOrientationListener call. Views attached before that are queued and applied at that point.
 * onResume enables the monitor when it can detect orientation, onPause disables it, and onDestroy
 * disables it and drops its listeners.
 */
package app.scan.vmodel;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.context2.AppContextHolder;
import app.orientation.OrientationListener;
import app.orientation.OrientationMonitor;
import rotation.RotationAbility;
import rotation.RotationAbilityBase;
import rotation.ViewUpdater;

import com.alrivik.feature.study.main.ArStudyCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenOrientationVModel implements ArStudyCallbacks, OrientationListener {
    private OrientationMonitor orientationListener;

    private ViewUpdater<View> portraitAttacher;
    private ViewUpdater<View> landscapeAttacher;

    private final List<View> portraitViews = new ArrayList<>();
    private final List<View> landscapeViews = new ArrayList<>();

    private MutableLiveData<Integer> orientation;

    /**
     * Does nothing with the context; setup waits for initOrientation.
     */
    public ScreenOrientationVModel(Context context) {

    }

    private void initOrientation(Context context) {
        // Runs once, because the monitor is never reset to null, so later calls reuse it, even
        // after onDestroy.
        if (orientationListener != null) return;
        orientationListener = new OrientationMonitor(context, "ScreenOrientationVModel");

        portraitAttacher = new RotationAbility(orientationListener, false);
        landscapeAttacher = new RotationAbility(orientationListener, true);
        orientationListener.addListener(this);
        // Seeded with the monitor's current rotation so observers get a value before the first
        // change.
        orientation = new MutableLiveData<>(orientationListener.getRotation().get());
        // Views queued before initialization are attached now
        if (!landscapeViews.isEmpty()) {
            for (View view : landscapeViews) {
                attachLandscapeView(view);
            }
            landscapeViews.clear();
        }
        if (!portraitViews.isEmpty()) {
            for (View view : portraitViews) {
                attachPortraitView(view);
            }
            portraitViews.clear();
        }
    }

    @Override
    public void onRotationChanged(AtomicInteger rotationAtomic) {
        // The LiveData is null until initialization, so rotation events before it are ignored.
        // setValue requires the main thread, so this depends on the monitor calling back there.
        if (orientation != null)
            orientation.setValue(rotationAtomic.get());
    }

    /**
     * Applies the landscape attacher now if initialized, otherwise queues the view for
     * initOrientation; the same view is returned so callers can chain.
     */
    public <V extends View> V attachLandscapeView(V view) {
        if (landscapeAttacher != null) {
            landscapeAttacher.apply(view);
        } else {
            landscapeViews.add(view);
        }
        return view;
    }

    public <V extends View> V attachPortraitView(V view) {
        if (portraitAttacher != null) {
            portraitAttacher.apply(view);
        } else {
            portraitViews.add(view);
        }
        return view;
    }

    /**
     * Removes the view from the queue and, once initialized, unbinds it from the attacher, so this
     * works both before and after initialization.
     */
    public <V extends View> V detachLandscapeView(V view) {
        landscapeViews.remove(view);
        if (landscapeAttacher != null) {
            ((RotationAbilityBase) landscapeAttacher).unbindListener(view);
        }
        return view;
    }

    public <V extends View> V detachPortraitView(V view) {
        portraitViews.remove(view);
        if (portraitAttacher != null) {
            ((RotationAbilityBase) portraitAttacher).unbindListener(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        OrientationMonitor listener = orientationListener;
        if (listener != null) {
            listener.disable();
            listener.clearListeners();
        }
    }

    public OrientationMonitor getOrientationListener() {
        initOrientation(AppContextHolder.getAppContext());
        return orientationListener;
    }

    /**
     * Returns null until initOrientation has run.
     */
    public MutableLiveData<Integer> getOrientation() {
        return orientation;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        initOrientation(AppContextHolder.getAppContext());
        OrientationMonitor cur = orientationListener;
        // The monitor is enabled only when the device can report orientation; otherwise it stays
        // off.
        if (cur.canDetectOrientation()) {
            cur.enable();
        }
    }

    @Override
    public void onPause() {
        OrientationMonitor listener = orientationListener;
        if (listener != null) {
            listener.disable();
        }
    }
}
