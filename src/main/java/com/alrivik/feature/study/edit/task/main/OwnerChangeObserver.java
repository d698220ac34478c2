/*
 * LiveData observer that makes its controller take a picture on every change. The value is cast to
 * ActionParams2, which throws for other types, and is otherwise ignored.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class OwnerChangeObserver implements Observer {

    public final MultiTakePicController owner;

    public OwnerChangeObserver(MultiTakePicController owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        ActionContract.ActionParams2 value = (ActionContract.ActionParams2) obj;
        owner.takePicture();
    }
}
