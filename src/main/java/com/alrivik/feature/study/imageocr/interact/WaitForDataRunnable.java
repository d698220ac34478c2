/*
 * Posted to the UI thread by AbsInteractHandler.runWhenDataReady. It puts the view model into the
 * loading state, then attaches a DataCompleteObserver to the edit data action stream with the
 * given lifecycle owner. That observer ends loading and runs the callback once the data becomes
 * FULL.
 */
package com.alrivik.feature.study.imageocr.interact;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.livedata.ActionLiveData;

import s41.OcrEditViewModel;

public final class WaitForDataRunnable implements Runnable {
    public final AbsInteractHandler handler;
    public final OcrEditViewModel data;
    public final LifecycleOwner owner;
    public final Runnable callback;

    public WaitForDataRunnable(
            AbsInteractHandler handler,
            OcrEditViewModel data,
            LifecycleOwner owner,
            Runnable callback
    ) {
        this.handler = handler;
        this.data = data;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Loading is set before the observer is attached, so any emission the observer handles
        // comes after the loading state is set.
        handler.setLoadingState(data, true);
        ActionLiveData s = data.getEditDataAction();
        DataCompleteObserver o = new DataCompleteObserver(handler, data, callback);
        s.observeAction(owner, o);
    }
}
