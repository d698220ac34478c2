/*
 * Implements the cut-rect view listener, keeping a reference to its CutRectLayout.
 */
package com.veltatix.editor.crop.view;

class CutRectLayoutListener implements CutRectView.CutRectListener {

    final CutRectLayout layout;

    CutRectLayoutListener(CutRectLayout layout) {
        this.layout = layout;
    }
}
