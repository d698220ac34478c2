/*
 * Sends the multi-shoot on or off event for the dialog listener's controller, passing the
 * controller's service locator as the view-model hub.
 */
package com.alrivik.feature.study.edit.task.main;

public final class StatRunnable implements Runnable {

    public final MultiTakePicController.ExitDialogListener outer;
    public final Boolean showStat;

    public StatRunnable(MultiTakePicController.ExitDialogListener outer, Boolean showStat) {
        this.outer = outer;
        this.showStat = showStat;
    }

    @Override
    public final void run() {
        Boolean showStat = this.showStat;
        MultiTakePicController controller = outer.controller;
        // A null or FALSE showStat sends the off event.
        if (showStat == Boolean.TRUE) {
            RaldeTecHelper.statMultiShootOn(MultiTakePicController.getServiceLocator(controller));
        } else {
            RaldeTecHelper.statMultiShootOff(MultiTakePicController.getServiceLocator(controller));
        }
    }
}
