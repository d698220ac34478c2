/*
 * Builds the graffiti menu from an inflated layout: a size slider up to 100 with a relative-scale
 * label, a swatch list of copied preset colours, and a MenuPanel for the action buttons. Slider
 * changes go to the size listener as fractions of 1, tagged DRAG while the user holds the thumb
 * and SET otherwise. Swatch selections are forwarded to the colour listener. setInitSize fixes the
 * base the label is measured against, while setSize only moves the thumb.
 */
package com.bririlin.qieditorui.graffiti;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.qieditorui.menu.IOnMenuSizeChangeListener;

import menu.GraffitiColorListener;
import menu.MenuPanel;
import menu.MenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QIGraffitiMenuBar extends FrameLayout implements MenuView {

    /**
     * Shared across all bars; each bar works on copies, so selections in one bar do not reach this
     * list.
     */
    public static final List<ColorItem2> PRESET_COLORS = new ArrayList<ColorItem2>() {
        {
            add(new ColorItem2(0xFF000000, false, true));
            add(new ColorItem2(0xFFFFFFFF, true, false));
            add(new ColorItem2(Color.parseColor("#FC3142"), false, true));
            add(new ColorItem2(Color.parseColor("#FB9300"), false, true));
            add(new ColorItem2(Color.parseColor("#FED030"), false, true));
            add(new ColorItem2(Color.parseColor("#53D769"), false, true));
            add(new ColorItem2(Color.parseColor("#157EFB"), false, true));
            add(new ColorItem2(Color.parseColor("#8947CC"), false, true));
            add(new ColorItem2(Color.parseColor("#C2BFB6"), false, true));
            add(new ColorItem2(Color.parseColor("#80441B"), false, true));
        }
    };

    static {
        // Only the first preset starts selected; the copy constructor carries that flag into each
        // bar.
        for (int i = 0; i < PRESET_COLORS.size(); i++) {
            PRESET_COLORS.get(i).setSelected(i == 0);
        }
    }

    private final TextView sizeLabel;
    private final SeekBar seekBar;
    private float baseSize = 0.5F;
    private GraffitiColorListener colorChangeListener;
    private final ColorItemRecyclerView colorRecyclerView;
    private final MenuPanel actionListener;
    private IOnMenuSizeChangeListener menuSizeListener;

    public QIGraffitiMenuBar(@NonNull Context context) {
        super(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_graffiti_menu, null);
        seekBar = rootView.findViewById(R.id.seek_bar);
        // Progress runs up to 100, so progress divided by 100 is the size fraction used everywhere
        // else.
        seekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(1);
        }

        sizeLabel = rootView.findViewById(R.id.tv_stroke_wd);
        // Runs before the slider listener is attached, so this initial progress of 50 neither
        // updates the label nor reaches a size listener.
        setInitSize(0.5F);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // True between the start and stop of a user drag, which marks those progress changes
            // as DRAG.
            private boolean tracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The clamp keeps the fraction within 0.01 to 1, which also covers a progress of 0
                // on API levels before O, where setMin is not called.
                float size = Math.min(Math.max(1, progress), 100) / 100F;
                IOnMenuSizeChangeListener.UpdateType type = tracking ? IOnMenuSizeChangeListener.UpdateType.DRAG
                    : IOnMenuSizeChangeListener.UpdateType.SET;
                // The label shows size relative to baseSize, never below 0.1: with baseSize 0.5,
                // progress 25 shows x 0.5 and progress 1 shows x 0.1 instead of x 0.02.
                float scaleR = Math.max(0.1F, size / baseSize);
                // The fixed locale keeps the decimal point independent of the device language.
                String text = String.format(Locale.CHINA, "x %.1f", scaleR);
                sizeLabel.setText(text);
                IOnMenuSizeChangeListener listener = QIGraffitiMenuBar.this.menuSizeListener;
                if (listener != null) {
                    listener.onSizeChanged(size, type);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                if (QIGraffitiMenuBar.this.menuSizeListener != null) {
                    QIGraffitiMenuBar.this.menuSizeListener.onSizeChangeStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                if (QIGraffitiMenuBar.this.menuSizeListener != null) {
                    QIGraffitiMenuBar.this.menuSizeListener.onSizeChangeEnd();
                }
            }
        });

        actionListener = new MenuPanel();
        actionListener.bindMenu(rootView, getContext().getString(R.string.handwrite));

        colorRecyclerView = rootView.findViewById(R.id.color_recycler_view);
        // Null presets are skipped; the copies keep the first swatch selected.
        ArrayList<ColorItem2> colorCopies = new ArrayList<>(PRESET_COLORS.size());
        for (ColorItem2 color : PRESET_COLORS) {
            if (color != null) {
                colorCopies.add(new ColorItem2(color));
            }
        }
        colorRecyclerView.setColorItems(colorCopies);
        // Forwarded only when a colour listener is set; the controller sets one in onEnter, after
        // this constructor.
        colorRecyclerView.setOnColorSelectedListener((type, currColorIdx, color) -> {
            GraffitiColorListener listener = colorChangeListener;
            if (listener != null) {
                listener.onColorChanged(type, currColorIdx, color);
            }
        });
        addView(rootView, layoutParams);
    }

    public void setCurrentColor(ColorItem2 color, @ColorItemRecyclerView.CHANGE_FLAG String tag) {
        colorRecyclerView.selectColor(color, tag);
    }

    public void setSize(float size) {
        // Converts a fraction to progress by truncation: 0.133 becomes 13.
        seekBar.setProgress((int) (size * 100f));
    }

    public int getCurrentColorIndex() {
        return colorRecyclerView.getCurrentColorIndex();
    }

    @Override
    public @NonNull View getView() {
        return this;
    }

    public void setColorChangeListener(GraffitiColorListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
    }

    public void setInitSize(float baseSize) {
        // Zero is ignored because baseSize is the divisor of the scale label.
        if (baseSize == 0) {
            return;
        }
        this.baseSize = baseSize;
        setSize(baseSize);
    }

    public void setOnActionListener(MenuView.MenuActionListener listener) {
        actionListener.setListener(listener);
    }

    public void setOnMenuSizeChangeListener(IOnMenuSizeChangeListener listener) {
        this.menuSizeListener = listener;
    }
}
