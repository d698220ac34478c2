/*
 * Implements the clip selector's selection-change callback, which receives one boolean flag.
 */
package com.uc.widget.videoclipview;

class ClipSelectChangeListener implements ClipSelectView.ClipSelectListener {
    public void onSelectChanged(boolean seekStart) {
        throw null;
    }
}
