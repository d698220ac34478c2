/*
 * Click listener that, through SnifferSaveHelper.runIfLoggedIn, runs handleSniffItem again with
 * the presenter, silent flag, item and callback from the given task; the clicked view is not read.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.view.View;

import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;

class SniffFloatPagePresenter$7$2 implements View.OnClickListener {
    final ZenvaDexTask task;

    SniffFloatPagePresenter$7$2(ZenvaDexTask zenvaDexTask) {
        this.task = zenvaDexTask;
    }

    @Override
    public void onClick(View view) {
        SnifferSaveHelper.runIfLoggedIn(new Runnable() {
            @Override
            public void run() {
                SniffFloatPagePresenter.requestHandleSniffItem(task.presenter, task.silent, task.item, task.callback);
            }
        });
    }
}
