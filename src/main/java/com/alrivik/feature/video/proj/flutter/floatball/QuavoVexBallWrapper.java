/*
 * Stacks the 60 dp float ball box from layers: a full-size bubble background, a 50 dp inner frame
 * holding a shadow, the ball icon and a close icon. Only the ball starts visible. The other layers
 * start at alpha 0, the close icon also at scale 0, and nothing in this class changes those
 * values. applyTheme rebuilds the drawable and colour of every layer from current resources; it
 * runs from the constructor and again through QuavoVexPage.onThemeChanged.
 */
package com.alrivik.feature.video.proj.flutter.floatball;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

/**
 * @Description: 投屏浮球容器
 */
public class QuavoVexBallWrapper extends FrameLayout {
    private int ballWidth;
    private int ballHeight;
    private View bubbleBackground;
    private FrameLayout ballFrame;
    private View shadowView;
    private QuavoVexBall ball;
    private ImageView closeIcon;
    public QuavoVexBallWrapper(@NonNull Context context) {
        super(context);
        // 60 dp square outer box; QuavoVexPage also uses 60 dp as the ball size for hit-testing
        // and clamping, so the two must match.
        ballWidth = DimenUtil.dpToPx(60);
        ballHeight = DimenUtil.dpToPx(60);
        // 气泡背景
        bubbleBackground = new View(getContext());
        bubbleBackground.setAlpha(0);
        LayoutParams params = new LayoutParams(ballWidth, ballHeight);

        addView(bubbleBackground, params);
        // 浮球容器
        ballFrame = new FrameLayout(getContext());
        LayoutParams params1 = new LayoutParams(
                DimenUtil.dpToPx(50),
                DimenUtil.dpToPx(50)
        );
        int margin = DimenUtil.dpToPx(5);
        // Margins of 5 dp on every side centre the 50 dp frame in the box: 5 + 50 + 5 = 60.
        params1.setMargins(margin, margin, margin, margin);
        addView(ballFrame, params1);
        // shadow
        shadowView = new View(getContext());
        shadowView.setAlpha(0);
        // Added without layout params, so FrameLayout's defaults make the shadow fill the 50 dp
        // frame.
        ballFrame.addView(shadowView);
        // 浮球
        ball = new QuavoVexBall(getContext());
        LayoutParams params2 = new LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        params2.topMargin = DimenUtil.dpToPx(18);
        // The ball is a child of the wrapper, not of ballFrame. Its 18 dp top margin places it
        // from 18 to 42 dp from the top, the vertical middle of the box.
        addView(ball, params2);
        // 关闭按钮
        closeIcon = new ImageView(getContext());
        closeIcon.setAlpha(0);
        closeIcon.setScaleX(0);
        closeIcon.setScaleY(0);
        LayoutParams params3 = new LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );
        // Bottom gravity with an 18 dp margin puts the close icon at 60 - 18 - 24 = 18 dp from the
        // top, the same area the ball covers.
        params3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params3.bottomMargin = DimenUtil.dpToPx(18);
        addView(closeIcon, params3);
        applyTheme();
    }

    public void applyTheme() {
        // 背景主题
        int radius = 30;
        radius = DimenUtil.dpToPx(radius);
        RoundRectDrawable drawable1 = new RoundRectDrawable(radius, ResourceUtil.getColor("cast_bubble_color"));
        bubbleBackground.setBackgroundDrawable(drawable1);
        // frame背景主题
        RoundRectDrawable frameDrawable = new RoundRectDrawable(radius, ResourceUtil.getColor("cast_text_black"));
        ballFrame.setBackgroundDrawable(frameDrawable);
        // shadow 主题
        RoundRectDrawable shadowDrawable = new RoundRectDrawable(radius, ResourceUtil.getColor("audio_float_red"));
        shadowView.setBackgroundDrawable(shadowDrawable);
        // 关闭主题
        closeIcon.setImageDrawable(ResourceUtil.getDrawable("audio_close.png"));
        closeIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        // 浮球主题
        ball.refreshIcon();
    }
}
