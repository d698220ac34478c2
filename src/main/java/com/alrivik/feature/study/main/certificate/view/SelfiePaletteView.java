/*
 * Builds a row of 40dp color swatches from a list of GradientBgModel inside a white container with
 * rounded corners; each swatch stores its model as its tag. Selection is shown through
 * View.setSelected. selectColor matches swatches by the first entry of each model's colors. A
 * click marks the clicked swatch alone as selected and, when a listener is set, passes its model
 * to CertificateEditWindow.callInitBgColor through the listener cast to SelfiePaletteListener.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.certificate.edit.SelfiePaletteListener;
import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import app.sysinfo.DimenUtil;

import java.util.List;

public class SelfiePaletteView extends FrameLayout {

    /**
     * The first entry of the selected model's colors array, which is the key selectColor matches
     * on.
     */
    private int selectedColor;
    protected LinearLayout container;
    private OnColorSelectedListener colorListener;

    public SelfiePaletteView(Context context) {
        this(context, null);
    }

    public SelfiePaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        container = new LinearLayout(context);
        int densityDpi = ResourceUtil.densityDpi;
        int padding = DimenUtil.dpToPx(12);
        container.setPadding(padding, padding, padding, padding);
        int radius = DimenUtil.dpToPx(16);
        container.setBackground(new RoundRectDrawable(radius, Color.WHITE));
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        container.setGravity(Gravity.CENTER);
        this.addView(container, layoutParams);

        List<GradientBgModel> materialList = getDefaultColor();
        for (int i = 0; i < materialList.size(); i++) {
            GradientBgModel model = materialList.get(i);
            ImageView view = new ImageView(context);
            int selectDiv = DimenUtil.dpToPx(12);
            view.setPadding(selectDiv, selectDiv, selectDiv, selectDiv);
            // The white swatch uses a bordered background resource and a black tint on the
            // selector icon. Every other swatch uses the model's own gradient with 10dp corners.
            if ("white".equals(model.getColorName())) {
                view.setBackgroundResource(R.drawable.camera_background_item_white);
                view.setImageResource(R.drawable.camera_background_selector);
                view.setColorFilter(Color.BLACK);
                view.setOnClickListener(itemClickListener);
                view.setTag(model);
            } else {
                // The corner radius is set on the drawable object that the model returns.
                GradientDrawable drawable = model.getDrawable();
                drawable.setCornerRadius(DimenUtil.dpToPx(10));
                view.setBackground(drawable);
                view.setImageResource(R.drawable.camera_background_selector);
                view.setOnClickListener(itemClickListener);
                view.setTag(model);
            }
            LayoutParams params = new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
            // The first item starts selected. selectColor() below then recomputes every item from
            // selectedColor, which takes the first item's color here.
            if (i != 0) {
                params.setMarginStart(DimenUtil.dpToPx(20));
                view.setSelected(false);
            } else {
                view.setSelected(true);
                selectedColor = model.getColors()[0];
            }
            container.addView(view, params);
        }
        // Recomputes every swatch's selected state from the first swatch's color. An empty list
        // leaves selectedColor at 0.
        selectColor(selectedColor);
    }

    /**
     * Returns the model whose first color equals colors, or null with every swatch deselected if
     * none matches. If several models share that color, all of them are selected and the last one
     * is returned.
     */
    public GradientBgModel selectColor(int colors) {
        selectedColor = colors;
        GradientBgModel selected = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            GradientBgModel model = (GradientBgModel) child.getTag();
            // Every child's tag must be a GradientBgModel with at least one color, or the cast or
            // array access fails.
            boolean select = colors == model.getColors()[0];
            if (select) {
                selected = model;
            }
            child.setSelected(select);
        }
        return selected;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < container.getChildCount(); i++) {
                ImageView child = (ImageView) container.getChildAt(i);
                // Selection is updated even when no listener has been set.
                child.setSelected(v == child);
            }
            if (colorListener != null) {
                GradientBgModel gradientBgModel = (GradientBgModel) v.getTag();
                // The listener must be a SelfiePaletteListener, or the cast throws
                // ClassCastException.
                CertificateEditWindow.callInitBgColor(((SelfiePaletteListener) colorListener).editWindow, gradientBgModel);
            }
        }
    };

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected List<GradientBgModel> getDefaultColor() {
        return GradientBgModel.getDravoLioList();
    }

    /**
     * Declares no methods; it is used only as the type of the stored listener.
     */
    public interface OnColorSelectedListener {
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorListener = listener;
    }
}
