/*
 * Expanded sniff bar: an 82dp background image and a 50dp circular ball wrapper, with a two-line
 * title column to its right. The bar keeps plain copies of the last title and subtitle, and
 * getTitle and getSubtitle return those, not the styled text on screen. refreshTheme stores the
 * text colour that setTitleViewAlpha later fades. Visibility, alpha and translation setters let a
 * caller hide, fade or slide parts of the bar. Ball count, count visibility and style go straight
 * to the wrapper.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SniffFloatBar extends RelativeLayout {
    private SniffFloatBallWrapper floatBallWrapper;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView bgView;
    private int textColor;
    private String title;
    private String subtitle;

    public SniffFloatBar(@NonNull Context context) {
        super(context);
        int resourceState = ResourceUtil.sResourceState;
        // The ball is 50dp and the background 82dp. The background has no layout rules, so it sits
        // at the top-left of the bar.
        int ballSize = DimenUtil.dpToPx(50.0F);
        int bgSize = DimenUtil.dpToPx(82.0F);
        Drawable drawable = ResourceUtil.getDrawable("sniff_float_ball_blue_bg.png");
        bgView = new ImageView(getContext());
        LayoutParams bgParams = new LayoutParams(bgSize, bgSize);
        bgView.setImageDrawable(drawable);
        addView(bgView, bgParams);

        // A rounded rectangle whose corner radius is half its side draws as a circle. For example,
        // 150px at 3x density gives a radius of 75.
        int radius = ballSize / 2;
        ShapeDrawable bgDrawable = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("popups_view_bg_FF0D53FF"));
        floatBallWrapper = new SniffFloatBallWrapper(getContext(), bgDrawable);
        floatBallWrapper.setCountTextVisibility(View.GONE);
        // A generated id is needed because the title column's RIGHT_OF rule can only refer to a
        // view that has an id.
        floatBallWrapper.setId(View.generateViewId());
        // These params are changed in place before the first layout pass. Removing the wrapper's
        // 16dp offsets puts the badge at the ball's very top-right corner.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) floatBallWrapper.getCountText().getLayoutParams();
        params1.topMargin = 0;
        params1.rightMargin = 0;
        LayoutParams ballParams = new LayoutParams(ballSize, ballSize);
        // A 17dp left margin plus half of the 50dp ball puts the ball's centre 42dp from the left
        // edge, within the 82dp background.
        ballParams.leftMargin = DimenUtil.dpToPx(17.0F);
        ballParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(floatBallWrapper, ballParams);

        titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        // The column starts 6dp after the ball, keeps 26dp to its right and is centred vertically
        // against the ball.
        LayoutParams layParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layParams.addRule(RelativeLayout.RIGHT_OF, floatBallWrapper.getId());
        layParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layParams.rightMargin = DimenUtil.dpToPx(26.0F);
        layParams.leftMargin = DimenUtil.dpToPx(6.0F);
        addView(titleLayout, layParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Both lines are single-line with an end ellipsis, so long names are cut instead of
        // wrapping. Pixel sizes keep the system font scale from applying.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0F));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleLayout.addView(titleView, titleParams);

        titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleView = new TextView(getContext());
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10.0F));
        titleParams.topMargin = DimenUtil.dpToPx(2.0F);
        titleLayout.addView(subtitleView, titleParams);

        refreshTheme();
    }

    /**
     * textColor is stored so setTitleViewAlpha can build faded variants from the current theme
     * colour. The wrapper is refreshed too, so its badge and ball follow the theme.
     */
    public void refreshTheme() {
        textColor = ResourceUtil.getColor("Text_Black");
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
        floatBallWrapper.refreshAppearance();
    }

    /**
     * start and end must lie within the string, otherwise setSpan throws
     * IndexOutOfBoundsException. For example, "Found 3 videos" with a span from 6 to 7 colours
     * only "3". The field keeps the plain string.
     */
    public void setSubtitleSpan(String subtitle, int color, int start, int end) {
        this.subtitle = subtitle;
        SpannableString spannableString = new SpannableString(subtitle);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleView.setText(spannableString);
    }

    public void setTitleSpan(String title, int color, int start, int end) {
        this.title = title;
        SpannableString spannableString = new SpannableString(title);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
    }

    public SniffFloatBallWrapper getFloatBallWrapper() {
        return floatBallWrapper;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public void setBgViewVisibility(int visibility) {
        bgView.setVisibility(visibility);
    }

    public void setContentViewVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    public void setCountTextVisibility(int visibility) {
        floatBallWrapper.setCountTextVisibility(visibility);
    }

    public void setFloatBallCount(int count) {
        floatBallWrapper.setCount(count);
    }

    public void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle) {
        floatBallWrapper.setFloatBallStyle(ballStyle);
    }

    /**
     * Plain text replaces any earlier span.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        subtitleView.setText(subtitle);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * The base colour from refreshTheme is reused, so repeated calls never compound the fade. A
     * ForegroundColorSpan keeps its own colour over its range and is not faded.
     */
    public void setTitleViewAlpha(float alpha) {
        titleView.setTextColor(ResourceUtil.getColorWithAlpha(textColor, alpha));
        subtitleView.setTextColor(ResourceUtil.getColorWithAlpha(textColor, alpha));
    }

    /**
     * Both lines move by the same offset, so they stay aligned while sliding.
     */
    public void setTitleViewTranslateX(float offset) {
        titleView.setTranslationX(offset);
        subtitleView.setTranslationX(offset);
    }

}
