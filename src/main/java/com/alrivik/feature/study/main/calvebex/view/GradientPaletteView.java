/*
 * A horizontally scrolling row of square colour swatches built from
 * GradientBgModel.getColorList(). Each swatch is an ImageView tagged with its model, backed by the
 * model's gradient or by a white resource, with a selector image on top that reflects its selected
 * state. selectColor selects whichever swatches' first gradient colour equals a given colour. A
 * tap selects the tapped swatch and hands its model to CalveBexEditWindow, using the window held
 * by the registered listener.
 */
package com.alrivik.feature.study.main.calvebex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.calvebex.edit.PaletteColorListener;
import com.alrivik.feature.study.main.calvebex.edit.CalveBexEditWindow;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import app.sysinfo.DimenUtil;

public class GradientPaletteView extends HorizontalScrollView {

    /**
     * Listener type that is registered here. A tap never calls onColorSelected; the registered
     * instance is only cast and its window is read.
     */
    public static interface ColorSelectedListener {
        void onColorSelected(GradientBgModel model);
    }

    protected LinearLayout container;
    private ColorSelectedListener colorSelectedListener;
    /**
     * Written by the constructor and selectColor, not by taps, so after a tap it can lag behind
     * the visible selection.
     */
    private int selectedColor;

    public GradientPaletteView(Context context) {
        this(context, null);
    }

    public GradientPaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        int padding = DimenUtil.dp2px(12);
        container.setPadding(padding, padding, padding, padding);
        // White rounded panel, 16dp corners, behind all swatches; the 12dp padding keeps swatches
        // off its edges.
        container.setBackground(new RoundRectDrawable(DimenUtil.dp2px(16), 0xffffffff));
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setGravity(Gravity.CENTER);
        addView(container, containerLp);
        List<GradientBgModel> colorList = getDefaultColor();
        for (int i = 0; i < colorList.size(); i++) {
            GradientBgModel modle = colorList.get(i);
            ImageView view = new ImageView(context);
            int p = DimenUtil.dp2px(12);
            view.setPadding(p, p, p, p);
            // The white swatch uses a bordered background resource instead of its gradient, and
            // its selector is tinted black so it stays visible on white.
            if ("white".equals(modle.getColorName())) {
                view.setBackgroundResource(R.drawable.camera_background_item_white);
                view.setImageResource(R.drawable.camera_background_selector);
                view.setColorFilter(Color.BLACK);
                view.setOnClickListener(colorClickListener);
                view.setTag(modle);
            } else {
                GradientDrawable drawable = modle.getDrawable();
                // Sets the corner radius on the drawable the model returns, not on a new drawable
                // made here.
                drawable.setCornerRadius(DimenUtil.dp2px(10));
                view.setBackground(drawable);
                view.setImageResource(R.drawable.camera_background_selector);
                view.setOnClickListener(colorClickListener);
                view.setTag(modle);
            }
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) (DimenUtil.dp2px(40)),
                    (int) (DimenUtil.dp2px(40)));
            // Every swatch after the first gets a 10dp start gap. Only the first starts selected,
            // and its first colour seeds selectedColor.
            if (i != 0) {
                layoutParams.setMarginStart(DimenUtil.dp2px(10));
                view.setSelected(false);
            } else {
                view.setSelected(true);
                selectedColor = modle.getColors()[0];
            }
            container.addView(view, layoutParams);
        }
        // selectedColor holds the first swatch's first color here, so the first item stays
        // selected.
        selectColor(selectedColor);
    }

    /**
     * Matches on the first colour of each model's gradient. For example, selectColor(0xffffffff)
     * selects the white swatch if that is its first colour. If no swatch matches, none stays
     * selected and null is returned; if several share that first colour, all of them are selected
     * and the last one is returned.
     */
    public GradientBgModel selectColor(int color) {
        selectedColor = color;
        GradientBgModel selectedModel = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            GradientBgModel bgColorModle = (GradientBgModel) view.getTag();
            boolean selected = color == bgColorModle.getColors()[0];
            if (selected) {
                selectedModel = bgColorModle;
            }
            view.setSelected(selected);
        }
        return selectedModel;
    }

    private OnClickListener colorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selection is decided by view identity, so exactly the tapped swatch ends up
            // selected.
            for (int i = 0; i < container.getChildCount(); i++) {
                ImageView view = (ImageView) container.getChildAt(i);
                view.setSelected(v == view);
            }
            if (colorSelectedListener != null) {
                GradientBgModel data = (GradientBgModel) v.getTag();
                // Assumes the registered listener is a PaletteColorListener; any other
                // ColorSelectedListener makes this cast throw ClassCastException.
                CalveBexEditWindow.onGradientSelected(((PaletteColorListener) colorSelectedListener).window, data);
            }
        }
    };

    /**
     * Protected so a subclass can provide a different swatch list. It is called from the
     * constructor, before the subclass's own fields are set.
     */
    protected List<GradientBgModel> getDefaultColor() {
        return GradientBgModel.getColorList();
    }

    public void setOnColorSelectedListener(ColorSelectedListener l) {
        colorSelectedListener = l;
    }
}
