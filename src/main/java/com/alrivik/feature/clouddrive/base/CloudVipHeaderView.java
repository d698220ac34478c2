/*
 * Builds a one-row header: a 20dp icon, a title that takes the spare width, a hidden action label
 * and, when requested at construction, a close button wired to the given listener. bind sets the
 * title, action visibility and ssVip flag, then reapplies styling through onThemeChanged, which
 * picks image-based or gradient styling from that flag and dark mode.
 */
package com.alrivik.feature.clouddrive.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class CloudVipHeaderView extends LinearLayout implements ThemeChangeListener {
    private boolean showClose;
    private View.OnClickListener closeListener;
    private ImageView icon;
    private TextView titleView;
    private TextView actionView;
    private ImageView closeView;
    private boolean ssVip;

    public CloudVipHeaderView(Context context, boolean showClose, View.OnClickListener closeListener) {
        super(context);
        this.showClose = showClose;
        this.closeListener = closeListener;
        int v = ResourceUtil.themeIndex;
        setPadding(DimenUtil.dpToPx(20.0F), 0, DimenUtil.dpToPx(20.0F), 0);
        // 16 equals Gravity.CENTER_VERTICAL, so children sit vertically centred in the row.
        setGravity(16);
        icon = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, layoutParams);
        titleView = new TextView(context);
        titleView.setGravity(16);
        // Size is set in pixels after dp conversion, so it scales with density but not with the
        // user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0F));
        // Zero width with weight 1 lets the title fill what the icon, action and close button
        // leave, pushing those to the right edge.
        layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(6.0F);
        addView(titleView, layoutParams);
        actionView = new TextView(context);
        actionView.setText("立即开通");
        actionView.setGravity(16);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0F));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DimenUtil.dpToPx(10.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(actionView, layoutParams);
        // Hidden until bind is called with showAction true.
        actionView.setVisibility(View.GONE);
        // closeView stays null without showClose, which is why onThemeChanged checks it.
        if (this.showClose) {
            closeView = new ImageView(context);
            closeView.setImageDrawable(ResourceUtil.getThemedDrawable("dialog_close.svg"));
            closeView.setOnClickListener(this.closeListener);
            layoutParams = new LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(closeView, layoutParams);
        }
    }

    public void bind(String title, boolean showAction, boolean ssVip) {
        this.ssVip = ssVip;
        titleView.setText(title);
        actionView.setVisibility(showAction ? View.VISIBLE : View.GONE);
        // The row reports clicks only while the action label shows; no click listener is set on
        // the row here.
        setClickable(showAction);
        // Restyles at once because the ssVip flag decides the icon, colours and background.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        boolean isDarkMode = ResourceUtil.isDarkMode();
        // Before any bind, ssVip is false, so the plain style applies.
        if (ssVip) {
            icon.setImageDrawable(ResourceUtil.getDrawable("cloud_drive_dialog_header_ssvip_icon.png"));
            int titleColor = isDarkMode ? 0xffffeab2 : 0xff413a61;
            titleView.setTextColor(titleColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            actionView.setTextColor(titleColor);
            actionView.setTypeface(Typeface.DEFAULT_BOLD);
            setBackground(ResourceUtil.getDrawable("cloud_drive_dialog_header_ssvip_bg.png"));
        } else {
            icon.setImageDrawable(ResourceUtil.getDrawable("cloud_drive_dialog_header_left_icon.png"));
            titleView.setTextColor(isDarkMode ? 0xffffffff : 0xff222222);
            actionView.setTextColor(0xffd18d3f);
            int[] colors = isDarkMode ? new int[]{0xff333230, 0xff302f2c, 0xff333230} : new int[]{0xfffcfcfa, 0xfffff3db, 0xfffffefb};
            // Three-stop gradient running top-right to bottom-left, with colour stops chosen by
            // dark mode.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
            int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            // Radii come as x,y pairs for top-left, top-right, bottom-right, bottom-left, so only
            // the top corners are rounded.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            setBackgroundDrawable(drawable);
        }
        // Reloaded so the close icon follows the current theme.
        if (closeView != null)
            closeView.setImageDrawable(ResourceUtil.getThemedDrawable("dialog_close.svg"));
    }
}
