/*
 * Runnable holding a MultiWindowModelImpl: when run, it clears the model's refresh-scheduled flag
 * and then notifies the model that the order changed.
 */
package com.alrivik.feature.multiwindow;

class MultiWindowAdapter$1 implements Runnable {
    final MultiWindowModelImpl model;

    MultiWindowAdapter$1(MultiWindowModelImpl multiWindowModelImpl) {
        this.model = multiWindowModelImpl;
    }

    @Override // java.lang.Runnable
    public void run() {
        MultiWindowModelImpl.setRefreshScheduled(this.model, false);
        MultiWindowModelImpl.notifyOrderChanged(this.model);
    }
}
