package com.alrivik.feature.study.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * LiveData for one-off events (clicks, actions): observeEvent delivers only values set after the observer
 * was added, each once, so a new observer (e.g. after a rotation) does not replay an old event. The plain
 * observe/getValue of LiveData still work for state.
 */
public class EventLiveData<T> extends ActionLiveData<T> {

    private int mVersion;
    private final Map<Observer<? super T>, EventObserver> mWrappers = new HashMap<>();

    public EventLiveData() {
        super();
    }

    public EventLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }

    public void setEvent(T value) {
        setValue(value);
    }

    public void post(T value) {
        postValue(value);
    }

    public void postAction(T value) {
        postValue(value);
    }

    public void postEvent(T value) {
        postValue(value);
    }

    /** Same as post (the name the share-export save callbacks call). */
    public void update(T value) {
        postValue(value);
    }

    /** Same as post (the name HeartRateDetectWindow and ImmerseBottomMenuView call). */
    public void trigger(T value) {
        postValue(value);
    }

    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, wrap(observer));
    }

    public void observeEventForever(@NonNull Observer<? super T> observer) {
        observeForever(wrap(observer));
    }

    /**
     * Removes an observer added with observeEvent/observeEventForever (those are held wrapped).
     */
    public void removeEventObserver(@NonNull Observer<? super T> observer) {
        EventObserver wrapper = mWrappers.remove(observer);
        removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void removeActionObserver(@NonNull Observer<? super T> observer) {
        removeEventObserver(observer);
    }

    private EventObserver wrap(Observer<? super T> observer) {
        EventObserver wrapper = new EventObserver(observer);
        mWrappers.put(observer, wrapper);
        return wrapper;
    }

    /**
     * Without an owner: same as {@link #observeEventForever(Observer)}.
     */
    public void observeEvent(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    // Other names callers use for the same calls.

    public T getData() {
        return getValue();
    }

    public T getLatest() {
        return getValue();
    }

    public void sendEvent(T value) {
        setValue(value);
    }

    public T getCurrentValue() {
        return getValue();
    }

    public void setCurrentValue(T value) {
        setValue(value);
    }

    public void setData(T value) {
        setValue(value);
    }

    public void postData(T value) {
        postEvent(value);
    }

    public void send(T value) {
        postEvent(value);
    }

    public void emit(T value) {
        postEvent(value);
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void observeValue(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void bindObserver(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void addObserver(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void subscribe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeEvent(owner, observer);
    }

    public void observeData(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void observeValue(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void bindObserver(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void addObserver(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    public void subscribe(@NonNull Observer<? super T> observer) {
        observeEventForever(observer);
    }

    private final class EventObserver implements Observer<T> {
        private final Observer<? super T> mTarget;
        private int mSeenVersion = mVersion;

        EventObserver(Observer<? super T> target) {
            mTarget = target;
        }

        @Override
        public void onChanged(T value) {
            if (mVersion > mSeenVersion) {
                mSeenVersion = mVersion;
                mTarget.onChanged(value);
            }
        }
    }
}
