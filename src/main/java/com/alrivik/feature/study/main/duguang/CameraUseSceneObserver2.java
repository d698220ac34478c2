/*
 * Observer that, on each change delivered to it, reports the camera_use_scene1 scene to the shared
 * AppCommentManager2 instance.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.appComment.AppCommentManager2;
import com.alrivik.feature.study.main.ActionContract;

public final class CameraUseSceneObserver2 implements Observer {
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast means an observed non-null value of any other type throws ClassCastException.
        ActionContract.ActionParams2 params = (ActionContract.ActionParams2) obj;
        AppCommentManager2.getInstance().onSceneTriggered("camera_use_scene1");
    }
}
