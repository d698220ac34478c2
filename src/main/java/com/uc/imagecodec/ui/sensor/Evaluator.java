/*
 * Base for motion sources that report horizontal and vertical offsets for a view. start and stop
 * pass the view given at construction to onStart and onStop. The callback set through setCallback
 * is how a subclass reaches its owner.
 */
package com.uc.imagecodec.ui.sensor;

import android.view.View;

public abstract class Evaluator {

    public interface EvaluatorCallback {
    }

    private EvaluatorCallback callback;
    private View view;

    public Evaluator(View view) {
        this.view = view;
    }

    public abstract void reset(boolean resetOffsetX, boolean resetOffsetY, boolean reset);

    public abstract float offsetX(View source);

    public abstract float offsetY(View source);

    protected abstract void onStart(View view);

    protected abstract void onStop(View view);

    protected EvaluatorCallback getCallback() {
        return callback;
    }

    protected View getView() {
        return view;
    }

    public void setCallback(EvaluatorCallback callback) {
        this.callback = callback;
    }

    public void start() {
        onStart(view);
    }

    public void stop() {
        onStop(view);
    }

}
