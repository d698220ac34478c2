/*
 * Handles the preset colour row. Picking a colour sets the stroke, chooses the mode that
 * updateSelectState reads, clears the panel's highlight and any active picking state, and leaves
 * eraser mode.
 */
package paint.menu;

import com.veltatix.editor.common.view.colorpick.ColorMultiSelectLayout;
import com.veltatix.editor.common.view.colorpick.ColorPanelLayout;
import com.veltatix.editor.paint.presenter.PaintPresenter;
import com.veltatix.engine.bean.EffectColor;

/**
 * 颜色变换
 */
class ColorSelectListener implements ColorMultiSelectLayout.ColorPickerListener {
    final FilterFragment owner;

    ColorSelectListener(FilterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPickerToggled(boolean enabled) {
        FilterFragment o = this.owner;
        if (o.listener != null) {
            o.listener.onSelectionChanged(enabled);
        }
        if (((PaintPresenter)o.presenter).isClearMode())
        {
            ((PaintPresenter)o.presenter).setClearMode(false);
        }
    }

    @Override
    public void onPaletteClicked() {
        FilterFragment o = this.owner;
        // Opens the palette dialog first, then ends any picking in progress.
        FilterFragment.showColorPanel(o);
        FilterFragment.deselectColor(o);
        if (((PaintPresenter)o.presenter).isClearMode())
        {
            ((PaintPresenter)o.presenter).setClearMode(false);
        }
    }

    @Override
    public void onColorPicked(float hue, float saturation, float value, float alpha, boolean custom) {
        EffectColor color = new EffectColor(saturation, value, alpha, hue);
        FilterFragment o = this.owner;
        ((PaintPresenter)o.presenter).setStrokeColor(color);
        // Custom colours select pickerMode (1) and presets select mode 0. updateSelectState uses
        // these two values to decide what to restore after the eraser.
        if (custom)
        {
            o.currentMode = o.pickerMode;
        }
        else
        {
            o.currentMode = 0;
        }
        ColorPanelLayout colorPanelLayout = o.colorPanel;
        // colorPanel stays null until the palette has been opened once.
        if (colorPanelLayout != null) {
            colorPanelLayout.setSelectedColor(null);
        }
        FilterFragment.deselectColor(o);
        if (((PaintPresenter)o.presenter).isClearMode()) {
            ((PaintPresenter) o.presenter).setClearMode(false);
        }
    }
}
