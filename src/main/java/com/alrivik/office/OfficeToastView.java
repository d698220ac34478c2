/*
 * Toast-style bar for the office viewer, built entirely in code. It is a 48dp-high horizontal row
 * holding an icon slot, a title above a subtitle, an action button and a close icon. Background
 * and colors follow the night mode state read once in the constructor. Callers fill it through the
 * setters. The subtitle starts hidden, and the icon view is created on the first setIconDrawable
 * call.
 */
package com.alrivik.office;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class OfficeToastView extends FrameLayout {

    /**
     * Horizontal row that holds every other child and is the only direct child of this
     * FrameLayout.
     */
    private LinearLayout rootLayout;
    /**
     * Created by setIconDrawable and null until then.
     */
    private ImageView iconView;
    /**
     * Added to the row at construction but stays empty until an icon is set, so the icon always
     * lands at the start of the row.
     */
    private FrameLayout iconContainer;
    private LinearLayout textContainer;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;
    private ImageView closeView;

    public OfficeToastView(Context context) {
        super(context);

        rootLayout = null;
        iconView = null;
        textContainer = null;
        titleView = null;
        subtitleView = null;
        actionView = null;

        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);
        int padding = ResourceUtil.defaultPadding;
        // Padding is 20dp at the start and 8dp at the end. Vertical padding is zero because the
        // row height is fixed.
        rootLayout.setPadding(DimenUtil.dpToPx(20.0F), 0, DimenUtil.dpToPx(8.0F), 0);
        // -2 is WRAP_CONTENT, so the row is as wide as its content and exactly 48dp tall.
        this.addView(this.rootLayout, new LayoutParams(-2, DimenUtil.dpToPx(48.0F)));

        iconContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams iconContainerParams = new LinearLayout.LayoutParams(-2, -2);
        rootLayout.addView(this.iconContainer, iconContainerParams);

        this.textContainer = new LinearLayout(getContext());
        this.textContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 gives the text column any leftover width in the row.
        layoutParams.weight = 1.0F;
        layoutParams.leftMargin = (int) ResourceUtil.getDimension(R.dimen.toast_title_container_margin_left);
        this.rootLayout.addView(this.textContainer, layoutParams);

        this.titleView = new TextView(this.getContext());
        // Single line with an end ellipsis, so a long title is cut instead of wrapping past the
        // fixed 48dp height.
        this.titleView.setSingleLine();
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.textContainer.addView(this.titleView, new LinearLayout.LayoutParams(-2, -2));

        this.subtitleView = new TextView(getContext());
        this.subtitleView.setSingleLine();
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Unit 0 is COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
        this.subtitleView.setTextSize(0, (int) ResourceUtil.getDimension(R.dimen.toast_subtitle_textsize));

        layoutParams.setMargins(0, (int) ResourceUtil.getDimension(R.dimen.toast_subtitle_margin_top), 0, 0);
        this.textContainer.addView(this.subtitleView, layoutParams);

        this.actionView = new TextView(getContext());
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DimenUtil.dpToPx(12.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Unit 2 is COMPLEX_UNIT_SP, so 11sp follows the user's font scale.
        this.actionView.setTextSize(2, 11.0F);
        // Clickable so the listener from setActionListener receives taps.
        this.actionView.setClickable(true);
        this.actionView.setTypeface(Typeface.DEFAULT_BOLD);
        this.actionView.setGravity(Gravity.CENTER);
        this.rootLayout.addView(this.actionView, layoutParams);

        closeView = new ImageView(getContext());
        // A fixed 24dp square. The 2dp padding on every side leaves 20dp for the image.
        layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
        layoutParams.leftMargin = DimenUtil.dpToPx(8.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        closeView.setImageDrawable(ResourceUtil.getTintedDrawable("window-close.svg", "default_background_white"));
        closeView.setPadding(DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(2.0F));
        rootLayout.addView(closeView, layoutParams);

        // Night mode is read only here, so a view built before a theme change keeps the old
        // background.
        if (ResourceUtil.isNightMode()) {
            rootLayout.setBackgroundResource(R.drawable.baby_toast_bg_night);
        } else {
            rootLayout.setBackgroundResource(R.drawable.baby_toast_bg);
        }

        this.titleView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        this.subtitleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        this.actionView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        // A rounded 6dp shape in the purple-blue color makes the action text look like a button.
        this.actionView.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(6.0F), ResourceUtil.getColor("default_purpleblue")));
        this.actionView.setPadding(DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(2.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(2.0F));
        // setSubTitle only sets the text and leaves this visibility unchanged.
        this.subtitleView.setVisibility(GONE);
        this.actionView.setVisibility(VISIBLE);
        // Size is given in pixels converted from 11dp, so unlike the action text it does not
        // follow the font scale.
        this.titleView.setTextSize(0, DimenUtil.dpToPx(11.0F));
    }

    public void setActionListener(View.OnClickListener onClickListener) {
        this.actionView.setOnClickListener(onClickListener);
    }

    public void setActionText(CharSequence text) {
        this.actionView.setText(text);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * The first call creates the ImageView and adds it to the container, and later calls reuse it.
     * Each call makes the icon visible.
     */
    public void setIconDrawable(Drawable drawable) {
        if (this.iconView == null) {
            this.iconView = new ImageView(this.getContext());
            this.iconContainer.addView(this.iconView);
        }

        if (this.iconView != null) {
            this.iconView.setVisibility(VISIBLE);
        }

        this.iconView.setImageDrawable(drawable);
    }

    public void setIconName(String name) {
        // Looks the drawable up by name through ResourceUtil and shows it via setIconDrawable.
        Drawable drawable = ResourceUtil.getDrawable(name, 480);
        this.setIconDrawable(drawable);
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subtitleView.setText(subTitle);
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
