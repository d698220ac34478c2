/*
 * Asks the host fragment's splice callback to load the item at the given row and column, passing a
 * SpliceLoadedRunnable that continues the chain; the stored fragment is the one later finished as
 * a caption fragment.
 */
package com.veltatix.editor.splice;

import androidx.fragment.app.Fragment;

class SpliceLoadRunnable implements Runnable {
    final Callback2 outer;
    final int row;
    final int column;
    final Fragment fragment;

    SpliceLoadRunnable(Callback2 outerRef, int row_, int column_, Fragment fragment_) {
        this.outer = outerRef;
        this.row = row_;
        this.column = column_;
        this.fragment = fragment_;
    }

    @Override
    public void run() {
        SpliceFunctionFragment f = outer.fragment;
        f.spliceCallback.loadItem(row, column, new SpliceLoadedRunnable(this));
    }
}
