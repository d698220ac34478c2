/*
 * Applies colours from the full colour panel to the stroke and sets paletteMode, so
 * updateSelectState leaves the preset row alone. The row clears its selection and shows its picker
 * tinted with the new colour.
 */
package paint.menu;

import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.editor.paint.presenter.PaintPresenter;
import com.veltatix.engine.bean.EffectColor;

/**
 * 颜色变换
 */
class ColorPanelListener implements ColorPanelLayout.OnColorPanelEventListener {
    final FilterFragment owner;

    ColorPanelListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onColorDragged(float alpha, float red, float green, float blue) {
        // The callback gives alpha first, but EffectColor takes red, green, blue, alpha.
        EffectColor effectColor = new EffectColor(red, green, blue, alpha);
        FilterFragment o = this.owner;
        ((PaintPresenter)o.presenter).setStrokeColor(effectColor);
        o.currentMode = o.paletteMode;
        o.colorSelectLayout.setSelect(null);
        o.colorSelectLayout.showPicker();
        o.colorSelectLayout.applyEffectColor(effectColor);
    }

    @Override
    public void onTouchEnded() {

    }

    @Override
    public void onColorChanged(float alpha, float red, float green, float blue) {
        // Unlike onColorDragged, this also marks the colour as selected in the panel itself.
        EffectColor effectColor = new EffectColor(red, green, blue, alpha);
        FilterFragment o = this.owner;
        ((PaintPresenter)o.presenter).setStrokeColor(effectColor);
        o.currentMode = o.paletteMode;
        o.colorPanel.setSelectedColor(effectColor);
        o.colorSelectLayout.setSelect(null);
        o.colorSelectLayout.showPicker();
        o.colorSelectLayout.applyEffectColor(effectColor);
    }

    @Override
    public void onColorSelected(float alpha, float red, float green, float blue) {
        this.onColorChanged(alpha, red, green, blue);
    }
}
