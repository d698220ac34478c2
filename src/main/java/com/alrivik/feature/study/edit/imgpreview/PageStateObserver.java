/*
 * Forwards each LiveData change to the view's static image-info handler, casting the untyped
 * value.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class PageStateObserver implements Observer {
    public final StatefulPageImageView view;

    public PageStateObserver(StatefulPageImageView view) {
        this.view = view;
    }

    @Override
    public final void onChanged(Object value) {
        // A value of any other type throws ClassCastException here.
        StatefulPageImageView.onImageInfoChanged(view, (ActionContract.ActionParams2) value);
    }
}
