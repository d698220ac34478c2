/*
 * Moves the item to the given row and column through the host fragment's splice callback, which
 * must be set when this runs.
 */
package com.veltatix.editor.splice;

class SpliceMoveRunnable implements Runnable {
    final Callback2 outer;
    final int row;
    final int column;

    SpliceMoveRunnable(Callback2 outerRef, int row_, int column_) {
        this.outer = outerRef;
        this.row = row_;
        this.column = column_;
    }

    @Override
    public void run() {
        SpliceFunctionFragment f = outer.fragment;
        f.spliceCallback.moveItem(row, column);
    }
}
