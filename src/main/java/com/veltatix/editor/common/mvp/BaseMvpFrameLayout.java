/*
 * A FrameLayout that creates its presenter in the constructor through createPresenter, attaches
 * itself as the view, and then calls initView and initData. Detaching from the window detaches the
 * presenter's view and marks it. A later attach re-attaches only if that mark is set.
 */
package com.veltatix.editor.common.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mvp.MvpPresenter;
import mvp.MvpView;

public abstract class BaseMvpFrameLayout<P extends MvpPresenter> extends FrameLayout implements MvpView {
    protected P presenter;
    /**
     * Starts false because the constructor has already attached; set only by onDetachedFromWindow.
     */
    private boolean viewDetached;

    public BaseMvpFrameLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewDetached) {
            viewDetached = false;
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detachView();
        viewDetached = true;
    }

    public BaseMvpFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three abstract hooks run during construction, while the subclass's own field
        // initializers have not yet run.
        presenter = createPresenter();
        presenter.attachView(this);
        initView();
        initData();
    }

    protected abstract P createPresenter();
    protected abstract void initView();
    protected abstract void initData();
}
