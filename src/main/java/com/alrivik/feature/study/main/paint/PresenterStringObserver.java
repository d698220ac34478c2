/*
 * Sends each non-null string from a LiveData to the presenter's blank-erase task, posting the work
 * through ThreadManager.g rather than running it inside the observer callback.
 */
package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

public final class PresenterStringObserver implements Observer {
    public final PaintRemoveWindowPresenter presenter;

    public PresenterStringObserver(PaintRemoveWindowPresenter paintRemoveWindowPresenter) {
        this.presenter = paintRemoveWindowPresenter;
    }

    @Override
    public final void onChanged(Object obj) {
        String str = (String) obj;
        PaintRemoveWindowPresenter paintRemoveWindowPresenter = this.presenter;
        // This throws NullPointerException if the presenter is null.
        paintRemoveWindowPresenter.getClass();
        // Null values are ignored, so clearing the LiveData starts no task.
        if (str != null) {
            ThreadManager.g(() -> PaintRemoveWindowPresenter.startBlankEraseTask(paintRemoveWindowPresenter, str));
        }
    }
}
