package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.util.DimenUtil;

import app.context2.ScreenInfo;
import density.DensityUtil;

/**
 * Fixed-size card with an icon above a title. When selected it also draws a border and a checked
 * corner mark at the bottom right, like {@link UI4LargeSubtitleSelectItemView}.
 */
public class UI4LargeSelectItemView extends LinearLayout implements SelectItemView {
    private final ImageView iconView;
    private final TextView titleView;
    private final RoundRectDrawable background;
    private final RoundRectDrawable borderDrawable;
    private final RoundRectDrawable cornerMark;
    private Drawable subscriptDrawable;
    private final int strokeWidth;
    private UI4ItemSelectListView.ItemData itemData;
    private boolean selected;

    public UI4LargeSelectItemView(@NonNull Context context) {
        // Half of the screen minus 75dp wide and 90dp high, the same card size as the subtitle card.
        this(context, (ScreenInfo.displayMetrics.widthPixels - DensityUtil.dpToPx(75)) / 2, DensityUtil.dpToPx(90));
    }

    /** width and height are in pixels. */
    public UI4LargeSelectItemView(@NonNull Context context, int width, int height) {
        super(context);
        int roundCorner = DimenUtil.dpToPx(12);
        background = new RoundRectDrawable(roundCorner, DimenUtil.getColor("default_button_gray"));
        strokeWidth = DimenUtil.dpToPx(2);
        borderDrawable = new RoundRectDrawable(roundCorner, DimenUtil.getColor("default_maintext_gray"), strokeWidth);
        int cornerMarkRadius = DimenUtil.dpToPx(12);
        cornerMark = new RoundRectDrawable(new float[]{cornerMarkRadius, cornerMarkRadius, 0, 0, cornerMarkRadius, cornerMarkRadius, 0, 0}, DimenUtil.getColor("default_maintext_gray"));
        subscriptDrawable = ResourceUtil.getSvgDrawable("selected_dialog_subscript.svg", "default_background_white", 320);

        LinearLayout selectView = new LinearLayout(context);
        selectView.setOrientation(VERTICAL);
        selectView.setGravity(Gravity.CENTER);
        addView(selectView, new LayoutParams(width, height));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = DensityUtil.dpToPx(24);
        selectView.addView(iconView, new LayoutParams(iconSize, iconSize));

        titleView = new TextView(context);
        LayoutParams layoutTitle = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutTitle.topMargin = DensityUtil.dpToPx(6);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(2);
        titleView.setTextColor(DimenUtil.getColor("default_maintext_gray"));
        selectView.addView(titleView, layoutTitle);

        // The card's background, border and mark are drawn in onDraw.
        setWillNotDraw(false);
    }

    private Drawable resolveIcon(@NonNull UI4ItemSelectListView.ItemData data) {
        if (data.getIconDrawable() != null) {
            return data.getIconDrawable();
        }
        if (!TextUtils.isEmpty(data.getThemedIconName()) && ResourceUtil.isThemedIconEnabled()) {
            return ResourceUtil.getDrawable(data.getThemedIconName());
        }
        if (TextUtils.isEmpty(data.getIconName())) {
            return null;
        }
        return ResourceUtil.getTintedDrawable(data.getIconName(), data.getIconColor());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (background.getPaint() != null) {
            background.getPaint().setAntiAlias(true);
        }
        if (borderDrawable.getPaint() != null) {
            borderDrawable.getPaint().setAntiAlias(true);
        }
        if (cornerMark.getPaint() != null) {
            cornerMark.getPaint().setAntiAlias(true);
        }
        background.draw(canvas);
        super.onDraw(canvas);
        if (selected) {
            borderDrawable.draw(canvas);
            cornerMark.draw(canvas);
            subscriptDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        borderDrawable.setBounds(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
        cornerMark.setBounds(getMeasuredWidth() - DimenUtil.dpToPx(24), getMeasuredHeight() - DimenUtil.dpToPx(24), getMeasuredWidth(), getMeasuredHeight());
        subscriptDrawable.setBounds(getMeasuredWidth() - DimenUtil.dpToPx(24), getMeasuredHeight() - DimenUtil.dpToPx(24), getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onThemeChanged() {
        titleView.setTextColor(DimenUtil.getColor("default_maintext_gray"));
        if (background.getPaint() != null) {
            background.getPaint().setColor(DimenUtil.getColor("default_button_gray"));
        }
        if (borderDrawable.getPaint() != null) {
            borderDrawable.getPaint().setColor(DimenUtil.getColor("default_maintext_gray"));
        }
        if (cornerMark.getPaint() != null) {
            cornerMark.getPaint().setColor(DimenUtil.getColor("default_maintext_gray"));
        }
        Drawable newSubscript = ResourceUtil.getSvgDrawable("selected_dialog_subscript.svg", "default_background_white", 320);
        newSubscript.setBounds(subscriptDrawable.getBounds());
        subscriptDrawable = newSubscript;
        invalidate();
        if (itemData != null) {
            iconView.setImageDrawable(resolveIcon(itemData));
        }
    }

    @Override
    public void setData(@NonNull UI4ItemSelectListView.ItemData itemData) {
        this.itemData = itemData;
        iconView.setImageDrawable(resolveIcon(itemData));
        titleView.setText(itemData.getTitle());
    }

    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        invalidate();
    }
}
