/*
 * Runnable that runs handleSniffItem again with the presenter, silent flag, item and callback read
 * from the given task.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

class SniffFloatPagePresenter$7$1 implements Runnable {
    final ZenvaDexTask task;

    SniffFloatPagePresenter$7$1(ZenvaDexTask zenvaDexTask) {
        this.task = zenvaDexTask;
    }

    @Override
    public void run() {
        SniffFloatPagePresenter.requestHandleSniffItem(task.presenter, task.silent, task.item, task.callback);
    }
}
