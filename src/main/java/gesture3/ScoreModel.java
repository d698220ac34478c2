/*
 * Turns raw MotionEvents into reports for a UtTracker session. handleTouch feeds each event to an
 * Android GestureDetector, whose down, scroll and fling callbacks pass the events on to a
 * TouchInputTracker. The tracker in turn calls engine2, which forwards down, move and fling data
 * to the callback. The remaining getters delegate straight to the tracker, and start/stop drive an
 * Animator2.
 */
package gesture3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.analytics.config.AppContextHolder;
import app.sensor.Animator2;
import app.session.UtTrackerApi;
import app.session.UtTracker;
import touch.TouchInputTracker;
import touch.TouchListener;

public class ScoreModel implements ScoreProvider {

    /**
     * May be null, in which case engine2 drops every report. When it is set it must be a
     * UtTracker, because engine2 casts it before each call.
     */
    private UtTrackerApi callback;

    private final GestureDetector gestureDetector;

    /**
     * Field initializers run before the constructor body, so this listener already exists when it
     * is registered at setListener. It reads callback at event time, not when it was created.
     */
    private TouchListener engine2 = new TouchListener() {
        @Override
        public void onPointerDown(int deviceId, String deviceName, int event, float x, float y, float pressure, float diameter, int pointerCount, float confidence) {
            if (callback != null) {
                ((UtTracker) callback).trackMotionDown(deviceId, deviceName, event, x, y, pressure, diameter, pointerCount, confidence);
            }
        }

        @Override
        public void onPointerMove(int deviceId, String deviceName, int event, float x, float y, float pressure, float diameter, int pointerCount, float confidence) {
            if (callback != null) {
                ((UtTracker) callback).trackMotionSwipe(deviceId, deviceName, event, x, y, pressure, diameter, pointerCount, confidence);
            }
        }

        // Here pointerCount comes before the coordinates, unlike down and move where it follows
        // diameter; the arguments are passed through in this order unchanged.
        @Override
        public void onFling(int deviceId, String deviceName, int event, int pointerCount, float x, float y, float pressure, float diameter, float distance, float velocity, float direction, float confidence, float dampening) {
            if (callback != null) {
                ((UtTracker) callback).trackMotionFling(deviceId, deviceName, event, pointerCount, x, y, pressure, diameter, distance, velocity, direction, confidence, dampening);
            }
        }
    };

    private TouchInputTracker engine;
    private Animator2 animator;

    public ScoreModel(Context context, UtTrackerApi callback) {
        engine = new TouchInputTracker(context);
        animator = new Animator2(context);
        this.callback = callback;
        engine.setListener(engine2);
        // Only down, scroll and fling reach the tracker. The super calls return the
        // SimpleOnGestureListener defaults (false), which only become the result of onTouchEvent,
        // and handleTouch ignores that result.
        GestureDetector.OnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                engine.onDown(e);
                return super.onDown(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                engine.onFling(e1, e2, velocityX, velocityY);
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                engine.onScroll(e1, e2, distanceX, distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // Taps are recognised but not forwarded. Double taps still arrive, because
            // SimpleOnGestureListener also implements the double-tap interface the detector checks
            // for.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        };
        // The detector posts its tap and long-press timers to this handler, so they run on the
        // main thread whichever thread builds the model.
        Handler handler = new Handler(Looper.getMainLooper());
        // Uses the context from AppContextHolder, not the one passed to this constructor.
        gestureDetector = new GestureDetector(AppContextHolder.getContext(), listener, handler);
    }

    /**
     * The score is the device id the tracker reports, and the description is its device name.
     */
    public int getScore() {
        return engine.getDeviceId();
    }

    public String getDescription() {
        return engine.getDeviceName();
    }

    /**
     * These four return the tracker's normalised pressure, size and x/y for the given arguments.
     */
    public float getScaleFactor(int gestureId, float scaleFactor) {
        return engine.normalizePressure(gestureId, scaleFactor);
    }

    public float getRotation(int gesture, float gestureCount) {
        return engine.normalizeSize(gesture, gestureCount);
    }

    public float getPivotX(int pointerCount, float x, float y) {
        return engine.normalizeX(pointerCount, x, y);
    }

    public float getPivotY(int pointerCount, float x, float y) {
        return engine.normalizeY(pointerCount, x, y);
    }

    public void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.stop();
        }
    }

    /**
     * The detector needs the whole stream from down through up to recognise scrolls and flings, so
     * callers should pass every event.
     */
    public void handleTouch(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

}
