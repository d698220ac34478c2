/*
 * Keeps a single lazily built orientation tracker that holds an OrientationEventListener, the last
 * recorded orientation and the current VideoController. getDetector creates it on first use
 * through a holder class. enableListener and disableListener post the toggle to ThreadManager
 * queue 1, so it runs later on that queue rather than on the calling thread. Package-level static
 * accessors let other code in the package read the controller and read or write the orientation.
 */
package com.alrivik.feature.video.player;

import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.video.VideoController;

import env.AppEnv;

public class MediaOrientationDetector {

    private OrientationEventListener orientationListener;
    private int orientation;
    private VideoController videoController;

    public MediaOrientationDetector() {
        // Starts as portrait; only setOrientation changes it afterwards.
        orientation = Configuration.ORIENTATION_PORTRAIT;
        // Built with the application context and a reference back to this detector, so the
        // listener can use the static accessors below.
        orientationListener = new MediaOrientationListener(this, AppEnv.getContext());
    }

    public static MediaOrientationDetector getDetector() {
        return MediaOrientationDetector.InstanceHolder.getInstance();
    }

    public void disableListener() {
        // Posting means the listener is not yet disabled when this method returns.
        ThreadManager.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        if (orientationListener != null)
                            orientationListener.disable();
                    }
                });
    }

    public void enableListener() {
        ThreadManager.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        if (orientationListener != null)
                            orientationListener.enable();
                    }
                });
    }

    public void setVideoController(VideoController vDelegate) {
        videoController = vDelegate;
    }

    /**
     * Static helpers taking the detector expose private state to other classes in this package.
     */
    static VideoController getVideoController(MediaOrientationDetector detector) {
        return detector.videoController;
    }

    static int getOrientation(MediaOrientationDetector detector) {
        return detector.orientation;
    }

    static void setOrientation(MediaOrientationDetector detector, int orientation) {
        detector.orientation = orientation;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the detector is created
     * once, lazily, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static final MediaOrientationDetector INSTANCE = new MediaOrientationDetector();

        static MediaOrientationDetector getInstance() {
            return MediaOrientationDetector.InstanceHolder.INSTANCE;
        }
    }
}
