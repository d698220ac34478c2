package com.alrivik.feature.study.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData carrying actions: observeAction delivers each action set after the observer was added once
 * (see {@link EventLiveData}); observe(Observer) is a plain observation without a lifecycle.
 */
public abstract class ActionLiveData<T> extends MutableLiveData<T> {

    public ActionLiveData() {
        super();
    }

    public ActionLiveData(T value) {
        super(value);
    }

    public abstract void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer);

    public abstract void observeEventForever(@NonNull Observer<? super T> observer);

    public void observeAction(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void observeAction(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void observeActionForever(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void observe(@NonNull Observer<? super T> observer) {
        observeForever(observer);
    }

    /** Observes every later value until removeActionObserver; no lifecycle owner is needed. */
    public void addActionObserver(@NonNull Observer<? super T> observer) {
        observeForever(observer);
    }

    public void removeActionObserver(@NonNull Observer<? super T> observer) {
        removeObserver(observer);
    }
}
