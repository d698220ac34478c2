/*
 * Runs on the UI thread to paint the color view with the ARGB pixel that updateMagnifier sampled
 * from the source bitmap.
 */
package com.veltatix.editor.view;

class MagnifyColorRunnable implements Runnable {
    final PictureMagnifyView view;
    final int color;

    MagnifyColorRunnable(PictureMagnifyView view, int color, float red, float green, float blue, float alpha) {
        this.view = view;
        this.color = color;
    }

    @Override
    public void run() {
        view.colorView.setBackgroundColor(color);
    }
}
