/*
 * Observer that reports the "camera_use_scene1" scene to the app comment manager on every change,
 * whatever list arrives.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import java.util.List;

public final class CameraUseSceneObserver implements Observer {

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        com.alrivik.feature.study.appComment.AppCommentManager2.getInstance().onSceneTriggered("camera_use_scene1");
    }
}
