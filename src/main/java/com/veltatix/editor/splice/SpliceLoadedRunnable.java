/*
 * Run when loading completes; posts the caption finishing step onto the host fragment's handler.
 */
package com.veltatix.editor.splice;

class SpliceLoadedRunnable implements Runnable {
    final SpliceLoadRunnable outer;

    SpliceLoadedRunnable(SpliceLoadRunnable outerRef) {
        this.outer = outerRef;
    }

    @Override
    public void run() {
        SpliceFunctionFragment f = outer.outer.fragment;
        f.handler.post(new CaptionFinishRunnable(this));
    }
}
