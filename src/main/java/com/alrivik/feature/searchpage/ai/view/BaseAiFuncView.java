/*
 * Base for AI function views: a FrameLayout that clips its drawing to its own current bounds and
 * leaves the content, presenter and show-listener wiring to subclasses. getAiConfig returns null
 * here, and getToolId calls getKey on it, so getToolId only works in subclasses that override
 * getAiConfig.
 */
package com.alrivik.feature.searchpage.ai.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import presenter.BasePresenter;

import app.view.ViewCallback;

import zenmetro.SearchAiView;

import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;

public abstract class BaseAiFuncView extends FrameLayout implements SearchAiView {
    /**
     * One Rect that onSizeChanged reuses for every new size.
     */
    protected final Rect clipRect = new Rect();

    public BaseAiFuncView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // keep drawing clipped to the view's own bounds
        clipRect.set(0, 0, w, h);
        setClipBounds(clipRect);
    }

    public abstract View getContentView();

    @Override
    public abstract void setPresenter(BasePresenter baseAiPresenter);

    public abstract void setOnShowingListener(ViewCallback callback);

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return null;
    }

    public String getToolId() {
        return getAiConfig().getKey();
    }
}
