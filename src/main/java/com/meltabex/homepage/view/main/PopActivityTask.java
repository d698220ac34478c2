/*
 * Runnable holding a pop activity host. When run, it casts the host to PopActivityModel on the
 * calling thread, so a host of any other type throws ClassCastException. It then posts that
 * model's CMS data initialisation through ThreadManager.
 */
package com.meltabex.homepage.view.main;

import popup.PopActivityHost;

import com.meltabex.homepage.model.popactivity.PopActivityModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class PopActivityTask implements Runnable {

    public final PopActivityHost popModel;

    public PopActivityTask(PopActivityHost popModel) {
        this.popModel = popModel;
    }

    @Override
    public void run() {
        PopActivityModel model = (PopActivityModel) popModel;
        ThreadManager.post(() -> PopActivityModel.initWithCmsData(model));
    }
}
