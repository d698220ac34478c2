/*
 * Base for page preview view models: keeps the lifecycle owner and three Boolean LiveData that all
 * start true. Subclasses write showLiveData directly and the interactive flag through its final
 * getter. onCleared is an empty hook, and @CallSuper means overrides must call it.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public abstract class PagePreviewViewModelBase<T> {
    protected final LifecycleOwner lifecycleOwner;
    private final MutableLiveData<Boolean> interactiveLiveData = new MutableLiveData<>(true);
    protected final MutableLiveData<Boolean> showLiveData = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> checkedLiveData = new MutableLiveData<>(true);

    public PagePreviewViewModelBase(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    @NonNull
    public final MutableLiveData<Boolean> getInteractiveLiveData() {
        return interactiveLiveData;
    }

    @NonNull
    public final MutableLiveData<Boolean> getShowLiveData() {
        return showLiveData;
    }

    public MutableLiveData<Boolean> getCheckedLiveData() {
        return checkedLiveData;
    }

    @CallSuper
    public void onCleared() {
    }
}
