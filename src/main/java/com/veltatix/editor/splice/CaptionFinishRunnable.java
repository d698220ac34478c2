/*
 * Final step of the item-load chain, run on the host fragment's handler: a caption fragment is
 * reset, finished with its callback, applied and closed, and then has its preview refreshed, while
 * any other fragment is left untouched.
 */
package com.veltatix.editor.splice;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.caption.view.CaptionFragment;

class CaptionFinishRunnable implements Runnable {
    final SpliceLoadedRunnable outer;

    CaptionFinishRunnable(SpliceLoadedRunnable outerRef) {
        this.outer = outerRef;
    }

    @Override
    public void run() {
        // the fragment handed to the load step, not the host fragment
        Fragment f = outer.outer.fragment;
        if (f instanceof CaptionFragment) {
            CaptionFragment captionFragment = (CaptionFragment) f;
            captionFragment.resetPreview();
            captionFragment.finishWithCallback();
            captionFragment.applyAndClose();
            captionFragment = (CaptionFragment) outer.outer.fragment;
            captionFragment.refreshPreview();
        }
    }
}
