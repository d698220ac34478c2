/*
 * Runs DocConversionManager.scheduleQuery on the manager held by the wrapped task, and adds no
 * logic of its own.
 */
package com.alrivik.feature.selsara.docconversion;

public final class DocConversionRunnable implements Runnable {

    public final DocConversionManagerTask task;

    public DocConversionRunnable(DocConversionManagerTask docConversionManagerTask) {
        this.task = docConversionManagerTask;
    }

    @Override
    public final void run() {
        DocConversionManager.scheduleQuery(this.task.manager);
    }
}
