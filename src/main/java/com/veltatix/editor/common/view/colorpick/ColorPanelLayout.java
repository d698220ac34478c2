/*
 * Connects a colour seek bar, the ColorPanel field and a ColorSelectLayout list, keeps them in
 * step, and forwards colours as ARGB floats in 0..1 to an OnColorPanelEventListener. Marker moves
 * on the panel are sampled and pushed to both the list and the listener. A colour chosen in the
 * list updates the seek bar; a colour changed there also updates the panel. Seek bar changes
 * update the panel. Because the panel's setColor reports back through its own listener, a list or
 * seek bar change first sends the sampled panel colour to the list and the listener, and only then
 * the original colour to the listener.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.engine.bean.EffectColor;
import com.bririlin.browser.R;

/**
 * <des>颜色选择</des>
 *
 */
public class ColorPanelLayout extends ConstraintLayout {

    private ColorSelectLayout colorSelectLayout;
    private ColorSeekBar seekBar;
    ColorPanel colorPanel;
    OnColorPanelEventListener listener;

    public void setSelectedColor(EffectColor effectColor) {
        if (colorSelectLayout != null) {
            colorSelectLayout.setSelect(effectColor);
        }
    }

    public ColorPanelLayout(Context context) {
        this(context, null);
    }

    public ColorPanelLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View inflate = LayoutInflater.from(context).inflate(R.layout.view_color_panel, this);
        seekBar = inflate.findViewById(R.id.color_seek_bar);
        colorPanel = inflate.findViewById(R.id.color_panel);
        colorSelectLayout = inflate.findViewById(R.id.color_select_list);

        colorPanel.setOnColorChangedListener(new ColorPanel.OnColorChangedListener() {
            @Override
            public void onColorChanged() {
                notifyColorChanged(true);
            }

            @Override
            public void onTouchUp() {
                if (listener != null) {
                    listener.onTouchEnded();
                }
            }
        });

        colorSelectLayout.setOnEventChangedListener(new ColorPanelEventListener(this) {
            @Override
            public void onColorSelected(float alpha,float red,float green,float blue) {
                // Components are scaled to 0..255 and truncated, so alpha 0.5 becomes 127. A plain
                // selection leaves the panel's colour untouched.
                seekBar.setColor(Color.argb((int) (alpha * 0xFF), (int)(red * 0xFF), (int)(green * 0xFF), (int)(blue * 0xFF)));
                if (listener != null) {
                    listener.onColorSelected(alpha, red, green, blue);
                }
            }

            @Override
            public void onColorChanged(float alpha,float red,float green,float blue) {
                int color = Color.argb((int) (alpha * 0xFF), (int)(red * 0xFF), (int)(green * 0xFF), (int)(blue * 0xFF));
                seekBar.setColor(color);
                // This fires the panel's onColorChanged, so the listener hears the sampled panel
                // colour before the one passed below.
                colorPanel.setColor(color);
                if (listener != null) {
                    listener.onColorChanged(alpha, red, green, blue);
                }
            }
        });

        seekBar.setOnStateChangeListener(new ColorSeekBarListener(this) {
            @Override
            public void onColorChanged(int color) {
                colorPanel.setColor(color);
                if (listener != null) {
                    // Converting back divides by 255, so 127 arrives as about 0.498 rather than
                    // 0.5.
                    listener.onColorChanged(Color.alpha(color) * 1.0f / 0xFF, Color.red(color) * 1.0f / 0xFF,Color.green(color) * 1.0f / 0xFF,Color.blue(color) * 1.0f / 0xFF);
                }
            }

            @Override
            public void onTrackingStopped(int color) {
                // When tracking stops, the final colour goes only to the listener; the panel is
                // not touched here.
                if (listener != null) {
                    listener.onColorChanged(Color.alpha(color)  * 1.0f / 0xFF,
                            Color.red(color) * 1.0f / 0xFF,
                            Color.green(color) * 1.0f / 0xFF,
                            Color.blue(color) * 1.0f / 0xFF);
                }
            }
        });

    }

    //取面板当前颜色，按需同步到色块列表，并通知外部
    private void notifyColorChanged(boolean updateSelectList) {
        int color = colorPanel.getColor();
        float alpha = Color.alpha(color) / 255.0f;
        float red = Color.red(color) / 255.0f;
        float green = Color.green(color) / 255.0f;
        float blue = Color.blue(color) / 255.0f;
        // Panel-driven changes pass true; the flag lets a caller skip pushing the sampled colour
        // back into the list.
        if (updateSelectList) {
            colorSelectLayout.updateColor(alpha, red, green, blue);
        }
        if (listener != null) {
            listener.onColorChanged(alpha, red, green, blue);
        }
    }

    /** Shows or hides the colour panel (the list's "add" item shows it). */
    static void setPanelVisible(ColorPanelLayout panelLayout, boolean visible) {
        panelLayout.colorPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnEventChangedListener(OnColorPanelEventListener listener) {
        this.listener = listener;
    }

    public interface OnColorPanelEventListener {
        void onColorSelected(float alpha,float red,float green,float blue);
        void onColorChanged(float alpha,float red,float green,float blue);
        void onTouchEnded();
        void onColorDragged(float alpha,float red,float green,float blue);
    }
}
