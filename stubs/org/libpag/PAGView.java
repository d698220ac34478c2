// Stand-in for the PAG animation engine's view (libpag, not taken from a registry here): a plain View that keeps the
// composition and progress and plays nothing.
package org.libpag;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGComposition composition;
    private double progress;
    private boolean playing;
    private boolean sync;
    private org.libpag.extra.PAGTimeline timeline;

    public PAGView(Context context, EGLContext sharedContext) {
        super(context);
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /** The timeline whose clips and audio play with the composition. */
    public void setTimeline(org.libpag.extra.PAGTimeline timeline) {
        this.timeline = timeline;
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Marks the view playing and tells the listeners the animation started (nothing is drawn). */
    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(this);
        }
    }

    /** Stops at the current progress. */
    public void pause() {
        playing = false;
    }

    public double getProgress() {
        return progress;
    }

    /** Sets the progress (0..1) and tells the listeners. */
    public void setProgressNew(double value) {
        progress = Math.max(0, Math.min(1, value));
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationUpdate(this);
        }
    }

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }
}
