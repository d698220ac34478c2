/*
 * A horizontally scrolling white strip of layout-mode icons, each tagged with a mode name such as
 * 'single' or 'doublequadruple'. Each icon shows a selector drawable that switches image on the
 * selected state, and gets its own listener object built around this view. onClick makes the
 * clicked icon the only selected child of the container, then notifies the listener saved by the
 * overridden setOnClickListener. bindTypeset hides the modes that LicenseImageUtils.fitsLayout
 * rejects for the edit data's license type, and selects the icon whose tag matches its mode.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.framework.resources.SelectorDrawable;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class TypesetView extends HorizontalScrollView implements View.OnClickListener {

    private ImageView singleView;
    private ImageView doubleView;
    private ImageView tripleView;
    private ImageView horizonView;
    private ImageView doubleDoubleView;
    private ImageView doubleTripleView;
    private ImageView quadrupleView;
    private ImageView doubleQuadrupleView;
    /**
     * Receives icon clicks from onClick; it is stored here rather than registered on the scroll
     * view.
     */
    private OnClickListener clickListener;
    /**
     * Parent of the icons; onClick and bindTypeset walk its children and compare their tags.
     */
    private ViewGroup container;

    public TypesetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0F), Color.WHITE));
        LayoutInflater.from(getContext()).inflate(R.layout.camera_license_list_typesetv2, this, true);
        container = findViewById(R.id.container);

        singleView = findViewById(R.id.imgv_single);
        doubleView = findViewById(R.id.imgv_double);
        tripleView = findViewById(R.id.imgv_triple);
        horizonView = findViewById(R.id.imgv_horizon);
        doubleDoubleView = findViewById(R.id.imgv_doubledouble);
        doubleTripleView = findViewById(R.id.imgv_doubletriple);
        quadrupleView = findViewById(R.id.imgv_quadruple);
        doubleQuadrupleView = findViewById(R.id.imgv_doublequadruple);

        int space = DimenUtil.dpToPx(24.0F);
        int view4itemWidth = DimenUtil.dpToPx(56.0F);
        float nowItemWidth = view4itemWidth;
        // 屏幕内显示 4.25 个图标，剩余宽度均分为图标间距
        float totalWidthT = nowItemWidth * 4.25f + DimenUtil.dpToPx(12.0F) * 2 + DimenUtil.dpToPx(19.0F);
        // With density 1 and a 360 px screen: 56 × 4.25 + 12 × 2 + 19 = 281, and (360 − 281) / 4 =
        // 19.75, cast to 19 px; this becomes the left margin of every icon but the first.
        int itemInterval = (int) ((ScreenMetrics.INSTANCE.getScreenWidth() - totalWidthT) / 4);
        ((MarginLayoutParams) doubleView.getLayoutParams()).leftMargin = itemInterval;
        ((MarginLayoutParams) tripleView.getLayoutParams()).leftMargin = itemInterval;
        ((MarginLayoutParams) horizonView.getLayoutParams()).leftMargin = itemInterval;
        ((MarginLayoutParams) doubleDoubleView.getLayoutParams()).leftMargin = itemInterval;
        ((MarginLayoutParams) doubleTripleView.getLayoutParams()).leftMargin = itemInterval;
        ((MarginLayoutParams) quadrupleView.getLayoutParams()).leftMargin = itemInterval;
        ((MarginLayoutParams) doubleQuadrupleView.getLayoutParams()).leftMargin = itemInterval;

        // Tags name the mode: bindTypeset compares them with the edit data's mode and, for every
        // icon except 'single', passes the same string to fitsLayout. The first four icons load
        // drawables by asset name and the last four by resource id.
        singleView.setImageDrawable(createStateDrawable("icon_typeset_single.png", "icon_typeset_single_selected.png"));
        singleView.setOnClickListener(new TypesetClickDelegate(this));
        singleView.setTag("single");

        doubleView.setImageDrawable(createStateDrawable("icon_typeset_double.png", "icon_typeset_double_selected.png"));
        doubleView.setOnClickListener(new TypesetTapDelegate(this));
        doubleView.setTag("double");

        tripleView.setImageDrawable(createStateDrawable("icon_typeset_triple.png", "icon_typeset_triple_selected.png"));
        tripleView.setOnClickListener(new TypesetPressDelegate(this));
        tripleView.setTag("triple");

        horizonView.setImageDrawable(createStateDrawable("icon_typeset_horizon.png", "icon_typeset_horizon_selected.png"));
        horizonView.setOnClickListener(new TypesetSelectDelegate(this));
        horizonView.setTag("horizon");

        doubleDoubleView.setImageDrawable(createResStateDrawable(R.drawable.icon_typeset_doubledouble, R.drawable.icon_typeset_doubledouble_selected));
        doubleDoubleView.setOnClickListener(new TypesetToggleDelegate(this));
        doubleDoubleView.setTag("doubledouble");

        doubleTripleView.setImageDrawable(createResStateDrawable(R.drawable.icon_typeset_doubletriple, R.drawable.icon_typeset_doubletriple_selected));
        doubleTripleView.setOnClickListener(new TypesetTouchDelegate(this));
        doubleTripleView.setTag("doubletriple");

        quadrupleView.setImageDrawable(createResStateDrawable(R.drawable.icon_typeset_quadruple, R.drawable.icon_typeset_quadruple_selected));
        quadrupleView.setOnClickListener(new TypesetViewDelegate(this));
        quadrupleView.setTag("quadruple");

        doubleQuadrupleView.setImageDrawable(createResStateDrawable(R.drawable.icon_typeset_doublequadruple, R.drawable.icon_typeset_doublequadruple_selected));
        doubleQuadrupleView.setOnClickListener(new TypesetClickForwarder(this));
        doubleQuadrupleView.setTag("doublequadruple");
    }

    public TypesetView(Context context) {
        this(context, null);
    }

    /**
     * Builds a two-state drawable from named assets: the selected image is added first and the
     * empty, match-anything state set last as the fallback, the order a first-match state list
     * needs.
     */
    private SelectorDrawable createStateDrawable(String normalRes, String selectedRes) {
        Drawable normalDrawable = ResourceUtil.getDrawable(normalRes);
        Drawable selectedDrawable = ResourceUtil.getDrawable(selectedRes);
        SelectorDrawable stateListDrawable = new SelectorDrawable();
        stateListDrawable.addStateDrawable(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addStateDrawable(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Same as createStateDrawable, but built from drawable resource ids.
     */
    private SelectorDrawable createResStateDrawable(int normalRes, int selectedRes) {
        Drawable normalDrawable = ResourceUtil.getDrawable(normalRes);
        Drawable selectedDrawable = ResourceUtil.getDrawable(selectedRes);
        SelectorDrawable stateListDrawable = new SelectorDrawable();
        stateListDrawable.addStateDrawable(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addStateDrawable(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * A null argument leaves the view unchanged. Icons are only hidden here and never shown again,
     * so a later call for another license type keeps earlier ones hidden; the single icon has no
     * check. Each enabled child is then selected when its tag equals the mode and deselected
     * otherwise, and TextUtils.equals makes a null mode match no tagged child. The cast requires
     * every child tag to be a CharSequence or null.
     */
    public void bindTypeset(LicenseCardEditData editData) {
        if (editData == null) {
            return;
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "double")) {
            doubleView.setVisibility(GONE);
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "triple")) {
            tripleView.setVisibility(GONE);
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "horizon")) {
            horizonView.setVisibility(GONE);
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "doubledouble")) {
            doubleDoubleView.setVisibility(GONE);
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "doubletriple")) {
            doubleTripleView.setVisibility(GONE);
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "quadruple")) {
            quadrupleView.setVisibility(GONE);
        }
        if (!LicenseImageUtils.fitsLayout(editData.getLicenseType(), "doublequadruple")) {
            doubleQuadrupleView.setVisibility(GONE);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.isEnabled()) {
                child.setSelected(TextUtils.equals(editData.getMode(), (CharSequence) child.getTag()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Selects exactly the clicked child and clears the rest; a view outside the container
        // clears them all. The saved listener is called afterwards, so it sees the new selection.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setSelected(v == child);
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }
}
