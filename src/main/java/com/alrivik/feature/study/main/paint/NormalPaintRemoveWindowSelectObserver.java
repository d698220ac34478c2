/*
 * Same selection handling as the B window's observer, applied to NormalPaintRemoveWindow's paint
 * group.
 */
package com.alrivik.feature.study.main.paint;

import android.util.Pair;

import androidx.lifecycle.Observer;

class NormalPaintRemoveWindowSelectObserver implements Observer {
    final NormalPaintRemoveWindow window;

    NormalPaintRemoveWindowSelectObserver(NormalPaintRemoveWindow normalPaintRemoveWindow) {
        this.window = normalPaintRemoveWindow;
    }

    @Override
    public void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        // Ignored unless the second element is Boolean.TRUE; then a first element of TRUE selects
        // everything and FALSE or null clears the selection.
        if (pair.second == Boolean.TRUE) {
            this.window.paintGroup.setAllSelected(pair.first == Boolean.TRUE);
        }
    }
}
