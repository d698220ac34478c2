/*
 * Updates the color block from the stored color, then sets the hue bar to the first element of the
 * array that this update returns. This keeps both views in step, and the block is always updated
 * first.
 */
package com.brarelor.panel.text;

public final class HueUpdateRunnable implements Runnable {
    public final ColorPaletteView paletteView;
    public final Integer color;
    public HueUpdateRunnable(ColorPaletteView paletteView, Integer color) { this.paletteView = paletteView; this.color = color; }
    @Override
    public final void run() { paletteView.getHueBar().setHue(paletteView.getColorBlock().updateFromColor(color)[0]); }
}
