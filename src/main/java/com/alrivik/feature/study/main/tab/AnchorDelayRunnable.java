/*
 * Runnable that attaches the given GridTipsEffect to the tab manager's MultiTakePicController
 * using the application context from AppContextHolder. The same effect object is passed as both
 * the second and the third argument of attachView, and null is passed as the last one.
 */
package com.alrivik.feature.study.main.tab;

import android.content.Context;

import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.main.effect.GridTipsEffect;

import app.context2.AppContextHolder;

public final class AnchorDelayRunnable implements Runnable {

    public final BaseMultiPicturesTabManager manager;

    public final GridTipsEffect gridTipsEffect;

    public AnchorDelayRunnable(BaseMultiPicturesTabManager baseMultiPicturesTabManager, GridTipsEffect gridTipsEffect) {
        this.manager = baseMultiPicturesTabManager;
        this.gridTipsEffect = gridTipsEffect;
    }

    @Override
    public final void run() {
        MultiTakePicController taskController = this.manager.taskController;
        Context context = AppContextHolder.getContext();
        taskController.attachView(context, this.gridTipsEffect, this.gridTipsEffect, null);
    }
}
