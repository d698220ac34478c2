/*
 * Loading panel for episode pages, built entirely in code as a vertical, horizontally centered
 * column: a bold white title, a fixed-size box holding a spinner, a reload button and a dimmed
 * subtitle. setLoadFailed switches between the loading state, with the spinner box shown and the
 * button gone, and the failed state, which is the reverse, and it also swaps the title text.
 * getReloadButton lets the caller attach a click handler, and setLoadingPage fills the subtitle
 * with the page being loaded.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.SimpleLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class VideoAnthologyLoadingView extends LinearLayout {

    private TextView reloadButton;
    private FrameLayout loadingContainer;
    private SimpleLoadingView loadingView;
    private TextView titleView;
    private TextView subTitleView;

    public VideoAnthologyLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // The size is given in pixels already converted from dp, so the unit must be
        // COMPLEX_UNIT_PX; passing the same number as sp would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(16));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(Color.WHITE);
        titleView.setText(ResourceUtil.getString(R.string.video_episodes_loading_title));
        // The layoutParams variable gets a fresh instance before each addView, so no two children
        // share one params object.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        addView(titleView, layoutParams);

        loadingContainer = new FrameLayout(context);
        // Fixed 98x88dp box with the 38dp spinner centered in it; hiding the box as GONE also
        // removes this space from the column.
        layoutParams = new LayoutParams(DimenUtil.dpToPx(98), DimenUtil.dpToPx(88));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DimenUtil.dpToPx(16);
        addView(loadingContainer, layoutParams);

        int loadingSize = DimenUtil.dpToPx(38);
        loadingView = new SimpleLoadingView(context);
        // Not clickable, so the spinner does not consume taps.
        loadingView.setClickable(false);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(loadingSize, loadingSize);
        layoutParams2.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingView, layoutParams2);

        reloadButton = new TextView(context);
        reloadButton.setClickable(true);
        // The id comes from ViewId so that other code can match this button by id.
        reloadButton.setId(ViewId.FULL_ANTHOLOGY_RELOAD_BTN.getId());
        reloadButton.setGravity(Gravity.CENTER);
        reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10));
        reloadButton.setTextColor(0xff222222);
        reloadButton.setText(ResourceUtil.getString(R.string.video_episodes_loading_reload));
        layoutParams = new LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(30));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DimenUtil.dpToPx(16);
        addView(reloadButton, layoutParams);

        GradientDrawable drawable = new GradientDrawable();
        // An alpha of 0xcc is 204 of 255, giving a mostly opaque white behind the 0xff222222 dark
        // text, rounded by 6dp.
        drawable.setColor(0xccffffff);
        drawable.setCornerRadius(DimenUtil.dpToPx(6));
        reloadButton.setBackground(drawable);

        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        // Long subtitles are cut in the middle, keeping both ends visible.
        subTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12));
        subTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        subTitleView.setTextColor(Color.WHITE);
        subTitleView.setAlpha(0.3f);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DimenUtil.dpToPx(16);
        addView(subTitleView, layoutParams);

        // Starts in the loading state.
        setLoadFailed(false);
    }

    public View getReloadButton() {
        return reloadButton;
    }

    public void setLoadFailed(boolean isFail) {
        reloadButton.setVisibility(isFail ? View.VISIBLE : View.GONE);
        loadingContainer.setVisibility(isFail ? View.GONE : View.VISIBLE);
        // The title is set on every call so that returning from failed to loading restores the
        // loading title.
        titleView.setText(ResourceUtil.getString(isFail ? R.string.video_episodes_loading_error :  R.string.video_episodes_loading_title));
    }

    public void setLoadingPage(String page) {
        // The resource string serves as a format pattern with page as its only argument, formatted
        // in the default locale.
        subTitleView.setText(String.format(ResourceUtil.getString(R.string.video_episodes_loading_sub_title), page));
    }
}
