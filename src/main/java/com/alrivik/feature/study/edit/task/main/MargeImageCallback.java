package com.alrivik.feature.study.edit.task.main;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

/**
 * The bottom menu's shutter (select) event while multi-take is active: takes a picture through the
 * controller.
 */
final class MargeImageCallback implements Observer<ActionContract.ActionParams2> {

    final MultiTakePicController controller;

    MargeImageCallback(MultiTakePicController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(ActionContract.ActionParams2 params) {
        controller.takePicture();
    }
}
