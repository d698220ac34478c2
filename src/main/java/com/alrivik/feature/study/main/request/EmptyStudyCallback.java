/*
 * No-op implementation of the study lifecycle callbacks: each of the four overridden methods has
 * an empty body.
 */
package com.alrivik.feature.study.main.request;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;

public class EmptyStudyCallback implements ArStudyCallbacks {

    public EmptyStudyCallback() {
        new MutableLiveData<>();
        new MutableLiveData<>();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
