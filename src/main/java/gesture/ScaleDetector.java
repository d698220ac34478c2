package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector of the picture editor: the platform ScaleGestureDetector, reporting to a listener
 * that receives this detector.
 */
public class ScaleDetector {

    /**
     * Listener with empty defaults; onScale and onScaleBegin answer whether the event was
     * consumed.
     */
    public static class ScaleListenerAdapter {
        public boolean onScale(ScaleDetector detector) {
            return false;
        }

        public boolean onScaleBegin(ScaleDetector detector) {
            return true;
        }

        public void onScaleEnd(ScaleDetector detector) {
        }
    }

    private final ScaleGestureDetector detector;

    public ScaleDetector(Context context, final ScaleListenerAdapter listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Ratio of the current to the previous pointer span.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }
}
