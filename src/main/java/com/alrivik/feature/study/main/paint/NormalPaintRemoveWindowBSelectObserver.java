/*
 * Pushes select-all or deselect-all into the window's paint group when the observed selection pair
 * changes.
 */
package com.alrivik.feature.study.main.paint;

import android.util.Pair;

import androidx.lifecycle.Observer;

class NormalPaintRemoveWindowBSelectObserver implements Observer {
    final NormalPaintRemoveWindowB window;

    NormalPaintRemoveWindowBSelectObserver(NormalPaintRemoveWindowB normalPaintRemoveWindowB) {
        this.window = normalPaintRemoveWindowB;
    }

    @Override
    public void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        // Only pairs whose second element is Boolean.TRUE are applied; a pair such as (FALSE,
        // FALSE) leaves the paint group's selection untouched.
        if (pair.second == Boolean.TRUE) {
            this.window.paintGroup.setAllSelected(pair.first == Boolean.TRUE);
        }
    }
}
