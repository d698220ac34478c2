/*
 * Builds a rounded horizontal row with three parts: a 24dp leading icon, a bold single-line label
 * that fills the remaining width, and a 16dp trailing button icon that stays hidden until it gets
 * an image. The text color, fill color, stroke color, stroke style and enabled flag are kept in
 * fields, and refreshColors rebuilds the label color and a new background from them, so each color
 * setter stores its value and then calls it. Icon names and their source are remembered so that
 * setAllEnabled can reload both icons at the new alpha. Clicks pass through a wrapper listener
 * that drops them while clickEnabled is false.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class IconTextView extends LinearLayout {
    private ImageView btnIconView;
    private int bgColor;
    /**
     * Read by the wrapped click listener at click time; setAllEnabled keeps it equal to enabled.
     */
    private boolean clickEnabled = true;
    public ImageView iconView;
    private String iconName;
    private String btnIconName;
    private boolean enabled = true;
    private int bgStrokeColor;
    private boolean strokeStyle = false;
    private android.widget.TextView textView;
    private int textColor;
    /**
     * True means the stored icon name is resolved with ResourceUtil.getDrawable, false means with
     * getFileDrawable; it is saved together with the name so setAllEnabled can reload from the
     * same source.
     */
    private boolean iconFromResource = true;
    private boolean btnIconFromResource = true;

    public IconTextView(Context context) {
        super(context);
        // initViews must run first, because refreshColors dereferences textView and reads the
        // colors that initViews loads.
        initViews();
        refreshColors();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        refreshColors();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textColor = ResourceUtil.getColor("default_maintext_gray");
        bgColor = ResourceUtil.getColor("default_button_gray");
        bgStrokeColor = ResourceUtil.getColor("default_cutting_line");
        iconView = new ImageView(getContext());
        int iconSize = DimenUtil.dpToPx(24.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
        lp.leftMargin = DimenUtil.dpToPx(12.0f);
        addView(iconView, lp);

        textView = new android.widget.TextView(getContext());
        // Width 0 with weight 1 gives the label whatever width the two icons and the margins
        // leave; height -1 is MATCH_PARENT.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, -1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 16dp converted to pixels and does
        // not follow the user's font scale.
        textView.setTextSize(0, (float) DimenUtil.dpToPx(16.0f));
        textView.getPaint().setFakeBoldText(true);
        lp2.weight = 1.0f;
        lp2.leftMargin = DimenUtil.dpToPx(8.0f);
        lp2.rightMargin = DimenUtil.dpToPx(8.0f);
        textView.setSingleLine();
        addView(textView, lp2);

        btnIconView = new ImageView(getContext());
        LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        lp22.leftMargin = DimenUtil.dpToPx(10.0f);
        lp22.rightMargin = DimenUtil.dpToPx(16.0f);
        // GONE takes no space in the row; setBtnIconDrawable makes it visible.
        btnIconView.setVisibility(View.GONE);
        addView(btnIconView, lp22);
    }

    public void refreshColors() {
        int tc = this.textColor;
        android.widget.TextView textView2 = this.textView;
        if (!this.enabled) {
            // A disabled row keeps the same hue at 30% alpha.
            tc = ResourceUtil.getColorWithAlpha(tc, 0.3f);
        }
        textView2.setTextColor(tc);
        this.textView.setHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        this.textView.setBackgroundDrawable((Drawable) null);
        int radius = DimenUtil.dpToPx(12.0f);
        // A fresh drawable is built on each call: in stroke style it draws only a 1dp outline in
        // bgStrokeColor with no fill, otherwise a solid bgColor fill, both with 12dp corners.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius((float) radius);
        if (this.strokeStyle) {
            gd.setStroke(DimenUtil.dpToPx(1.0f), this.bgStrokeColor);
        } else {
            gd.setColor(this.bgColor);
        }
        setBackgroundDrawable(gd);
    }

    static boolean isClickEnabled(IconTextView each) {
        return each.clickEnabled;
    }

    public void applyBtnIcon(String btnIconName2, boolean fromResource) {
        // A null or empty name does nothing and keeps the previous image and stored name, which
        // lets setAllEnabled call this before any button icon was named.
        if (!TextUtils.isEmpty(btnIconName2)) {
            setBtnIconDrawable(fromResource ? ResourceUtil.getDrawable(btnIconName2) : ResourceUtil.getFileDrawable(btnIconName2));
            // The alpha tracks enabled: 1.0 when enabled and 0.3 when disabled.
            this.btnIconView.setAlpha(this.enabled ? 1.0f : 0.3f);
            this.btnIconName = btnIconName2;
            this.btnIconFromResource = fromResource;
        }
    }

    public void applyIcon(String iconName2, boolean fromResource) {
        if (!TextUtils.isEmpty(iconName2)) {
            this.iconView.setImageDrawable(fromResource ? ResourceUtil.getDrawable(iconName2) : ResourceUtil.getFileDrawable(iconName2));
            this.iconView.setAlpha(this.enabled ? 1.0f : 0.3f);
            this.iconName = iconName2;
            this.iconFromResource = fromResource;
        }
    }

    public ImageView getBtn() {
        return this.btnIconView;
    }

    public CharSequence getText() {
        return this.textView.getText();
    }

    public android.widget.TextView getTextView() {
        return textView;
    }

    /**
     * refreshColors recolors the label and background first, then the two apply calls reload the
     * named icons with the new alpha; an icon that was never set by name keeps its old alpha.
     */
    public void setAllEnabled(boolean enabled2) {
        this.enabled = enabled2;
        this.clickEnabled = enabled2;
        refreshColors();
        applyIcon(this.iconName, this.iconFromResource);
        applyBtnIcon(this.btnIconName, this.btnIconFromResource);
    }

    public void setBGColor(int bgColor2) {
        this.bgColor = bgColor2;
        refreshColors();
    }

    public void setBGStrokeColor(int bgStrokeColor2) {
        this.bgStrokeColor = bgStrokeColor2;
        refreshColors();
    }

    public void setBGStrokeStyle(boolean strokeStyle2) {
        this.strokeStyle = strokeStyle2;
        refreshColors();
    }

    /**
     * The drawable is not recorded in btnIconName, so a later setAllEnabled that has a stored name
     * loads that named icon over this one.
     */
    public void setBtnIconDrawable(Drawable btnIcon) {
        this.btnIconView.setImageDrawable(btnIcon);
        this.btnIconView.setVisibility(View.VISIBLE);
    }

    public void setBtnIconName(String iconName2) {
        applyBtnIcon(iconName2, true);
    }

    /**
     * Like setBtnIconDrawable, this leaves iconName as it is, so setAllEnabled may replace this
     * drawable with the last named icon.
     */
    public void setIconDrawable(Drawable icon) {
        this.iconView.setImageDrawable(icon);
    }

    public void setIconName(String iconName2) {
        applyIcon(iconName2, true);
    }

    public void setIconVisible(int visible) {
        this.iconView.setVisibility(visible);
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener clickListener) {
        // The wrapper installs even when the listener is null, so the view becomes clickable and a
        // click does nothing; the enabled check runs per click, so later setAllEnabled calls also
        // affect a listener that is already installed.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IconTextView.isClickEnabled(IconTextView.this)) {
                    View.OnClickListener onClickListener = clickListener;
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }
            }
        });
    }

    public void setText(CharSequence text) {
        this.textView.setText(text);
    }

    public void setTextColor(int textColor2) {
        this.textColor = textColor2;
        refreshColors();
    }
}
