/*
 * A ConstraintLayout that builds its own presenter in the constructor, attaches itself as that
 * presenter's view, then runs initView and initData. On window detach it detaches the view and
 * sets a flag. The next window attach re-attaches only when that flag is set, so the first attach
 * after construction does not attach a second time.
 */
package com.veltatix.editor.common.mvp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import mvp.MvpPresenter;
import mvp.MvpView;

public abstract class BaseMvpConstrainLayout<P extends MvpPresenter> extends ConstraintLayout implements MvpView {
    protected P presenter;
    /**
     * False after construction, since the constructor already attached; true from a window detach
     * until the next attach.
     */
    private boolean presenterDetached;

    public BaseMvpConstrainLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detachView();
        presenterDetached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenterDetached) {
            presenter.attachView(this);
            presenterDetached = false;
        }
    }

    public BaseMvpConstrainLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpConstrainLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createPresenter, initView and initData run inside this constructor, before any field
        // initializers of the subclass have run, so they cannot rely on values those initializers
        // set.
        presenter = createPresenter();
        presenter.attachView(this);
        initView();
        initData();
    }

    protected abstract P createPresenter();
    protected abstract void initView();
    protected abstract void initData();
}
