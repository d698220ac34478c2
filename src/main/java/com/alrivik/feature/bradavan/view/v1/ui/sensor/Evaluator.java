/*
 * Base class for offset algorithms that holds the target view and a single listener; start and
 * stop pass that view to the subclass's onStart and onStop hooks. A subclass reports each change
 * through getListener, and callers then read getOffsetX and getOffsetY for the new offsets.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

import android.view.View;

/**
 * 抽象类，不同算法通过该类进行实现和规范
 */
public abstract class Evaluator {

    private View view;
    private EvaluatorListener listener;

    public Evaluator(final View view){
        this.view = view;
    }

    /**
     * 偏移变化的回调接口
     */
    public interface EvaluatorListener {
        void onValuesChanged(final View view);
    }

    public abstract float getOffsetX(final View view);
    public abstract float getOffsetY(final View view);
    protected abstract void onStart(final View view);
    protected abstract void onStop(final View view);
    public abstract void resetOffsets(final boolean x, final boolean y, final boolean z);

    protected EvaluatorListener getListener(){
        return listener;
    }

    protected View getView(){
        return view;
    }

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    public void setListener(final EvaluatorListener listener){
        this.listener = listener;
    }

    public void start(){
        onStart(view);
    }

    public void stop(){
        onStop(view);
    }
}
