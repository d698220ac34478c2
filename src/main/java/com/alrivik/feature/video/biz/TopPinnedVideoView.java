/*
 * Pinned video window laid out top to bottom: a video container 0.56 times the screen width tall,
 * a 50dp control bar with a marquee title and an expand button, and a 5dp fading shadow. The
 * presenter arrives through setPresenter. Tapping expand calls onPlayerReady, and every touch-down
 * calls onWindowClose before the touch is dispatched normally. showControlBar and hideControlBar
 * switch the bar and shadow together, and onThemeChanged reapplies the icon and colours.
 */
package com.alrivik.feature.video.biz;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.keyboard.StatusBarHelper;
import app.video4.VideoWindowPresenter;
import app.video4.VideoWindowView;
import app.context2.ScreenInfo;

import com.bririlin.browser.R;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;

import presenter.BasePresenter;

import statusbar.StatusBarController;

public class TopPinnedVideoView extends LinearLayout implements VideoWindowView {
    private VideoWindowPresenter presenter;
    private FrameLayout videoContainer;
    private TextView titleView;
    private View shadowView;
    private RelativeLayout controlBar;
    private ImageView expandIcon;
    private TextView expandText;

    public TopPinnedVideoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Top padding equals the status bar height only in light mode; otherwise content starts at
        // the very top.
        setPadding(0, StatusBarController.isLightMode() ? StatusBarHelper.getStatusBarHeight() : 0, 0, 0);

        videoContainer = new FrameLayout(getContext());
        // On a 1080 px wide screen: 1080 × 0.56 = 604.8, which the cast truncates to 604 px.
        addView(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenInfo.displayMetrics.widthPixels * 0.56f));

        controlBar = new RelativeLayout(getContext());
        int padding = (int) ResourceUtil.dpToPx(getContext(), 18.f);
        controlBar.setPadding(padding, 0, padding, 0);
        addView(controlBar, ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 50.f));

        LinearLayout expandLayout = new LinearLayout(getContext());
        // The id lets the title's LEFT_OF rule below place the title against this button.
        expandLayout.setId(R.id.biz_video_bottom_info_bar_expand_button);
        // presenter is read at click time, so setPresenter must have been called before the user
        // can tap.
        expandLayout.setOnClickListener(v -> presenter.onPlayerReady());
        expandLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controlBar.addView(expandLayout, params);
        // 13dp is converted to pixels and applied with COMPLEX_UNIT_PX, so the system font scale
        // does not resize these labels.
        int textSize = (int) ResourceUtil.dpToPx(getContext(), 13.f);
        expandText = new TextView(getContext());
        expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expandText.setText(ResourceUtil.getString(R.string.expand_detail));
        expandLayout.addView(expandText);

        expandIcon = new ImageView(getContext());
        expandLayout.addView(expandIcon);

        titleView = new MarqueeTextView(getContext());
        if (titleView.getPaint() != null) {
            titleView.getPaint().setFakeBoldText(true);
        }
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The title fills the bar left of the expand button, with a margin equal to the bar's
        // horizontal padding between them.
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.biz_video_bottom_info_bar_expand_button);
        titleParams.rightMargin = padding;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        controlBar.addView(titleView, titleParams);

        shadowView = new View(getContext());
        addView(shadowView, ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 5.f));

        // Must run after every child exists, because onThemeChanged sets drawables and colours on
        // all of them.
        onThemeChanged();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (VideoWindowPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public ViewGroup getVideoContainer() {
        return videoContainer;
    }

    public void onThemeChanged() {
        expandIcon.setImageDrawable(ResourceUtil.getDrawable("expand_icon.png", 480));
        // Colour stop 0 is fully transparent, so the shadow fades from the theme colour at its top
        // to nothing at its bottom.
        int[] shadowColors = {ResourceUtil.getColor("biz_video_bottom_shadow_startcolor"), 0};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shadowView.setBackgroundDrawable(gradientDrawable);
        controlBar.setBackgroundColor(ResourceUtil.getColor("default_white"));
        titleView.setTextColor(ResourceUtil.getColor("biz_video_title_color"));
        expandText.setTextColor(ResourceUtil.getColor("biz_video_expand_text_color"));
    }

    /**
     * The bar and shadow change visibility together, and the check skips setting visibility when
     * the bar is already gone.
     */
    public void hideControlBar() {
        if (controlBar.getVisibility() != View.GONE) {
            controlBar.setVisibility(GONE);
            shadowView.setVisibility(GONE);
        }
    }

    public void showControlBar() {
        if (controlBar.getVisibility() != View.VISIBLE) {
            controlBar.setVisibility(VISIBLE);
            shadowView.setVisibility(VISIBLE);
        }
    }

    /**
     * Every touch-down, including one on the expand button, reaches the presenter first; the super
     * call still passes the event on to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            presenter.onWindowClose();
        }
        return super.dispatchTouchEvent(event);
    }
}
