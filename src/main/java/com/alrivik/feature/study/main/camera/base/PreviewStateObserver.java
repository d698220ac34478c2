/*
 * Turns a render effect on the controller's preview on or off as a boolean LiveData changes. TRUE
 * enables the effect with parameters 0.4 and 0.08. Any other value, including null, disables it.
 * Nothing happens while previewView is null.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.lifecycle.Observer;

import com.bririlin.skcamera.render.view.BasePreviewView;

public final class PreviewStateObserver implements Observer {
    public final StudyCameraController owner;

    public PreviewStateObserver(StudyCameraController studyCameraController) {
        this.owner = studyCameraController;
    }

    @Override
    public final void onChanged(Object obj) {
        BasePreviewView basePreviewView;
        Boolean bool = (Boolean) obj;

        StudyCameraController studyCameraController = this.owner;
        if ((studyCameraController.previewView) != null) {
            if (bool == Boolean.TRUE) {
                basePreviewView = studyCameraController.previewView;
                basePreviewView.getRender().enableEffect(0.4F, 0.08F);
            } else {
                basePreviewView = studyCameraController.previewView;
                basePreviewView.getRender().disableEffect();
            }
        }
    }
}
