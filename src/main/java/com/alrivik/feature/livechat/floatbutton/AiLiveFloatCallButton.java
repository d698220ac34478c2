/*
 * Draws a small floating call card, an icon above a status line, that can be dragged anywhere
 * inside this view and asks the AIGen2LayoutCallback presenter to expand the window when tapped.
 * The constructor builds the views in code: a ShadowLayout holding a fixed-size ConstraintLayout
 * with the icon and text. The first onLayout puts the card at the right edge, bottomPosition from
 * the top. dispatchTouchEvent turns a press past touchSlop into a drag through moveByDelta, and
 * snapToEdge then slides the card to whichever side its centre is nearer. setConnect and setMute
 * choose the icon and text, and onThemeChanged reapplies the colors and then that state.
 */
package com.alrivik.feature.livechat.floatbutton;

import presenter.BasePresenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.TextView;

import livechat.AIGen2LayoutCallback;
import livechat.ConditionResult;

public class AiLiveFloatCallButton extends FrameLayout implements View.OnClickListener, ConditionResult {
    private final int touchSlop;
    private AIGen2LayoutCallback presenter;
    private ShadowLayout shadowLayout;
    private ConstraintLayout container;
    private ImageView callIcon;
    private TextView statusText;
    private long lastClickTime;
    /**
     * Lets onLayout set the starting position only once, so later layouts keep the translation
     * that drags have given the card.
     */
    private boolean isFirstLayout = true;
    private float downX = 0;
    private float downY = 0;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private boolean isDragging = false;
    /**
     * Set on ACTION_DOWN when the press lands inside the card's translated bounds; only such
     * gestures can turn into drags.
     */
    private boolean isTouchingButton = false;

    private boolean isMuted = false;
    /**
     * Stored and returned only; it does not change what the card shows.
     */
    private boolean isTTS = false;
    private boolean isConnected = true;

    private int cornerRadius;
    private int shadowBlur;
    private int shadowOffset;
    private int containerSize;
    private int iconSize;
    private int iconTopMargin;
    private int textSize;
    private int textTopMargin;
    private int bottomPosition;
    /**
     * Tracked by show and hide and returned by isShowing.
     */
    private boolean isShowing = false;

    public AiLiveFloatCallButton(@NonNull Context context) {
        super(context);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        int currentTheme = ResourceUtil.currentTheme;
        cornerRadius = DimenUtil.dpToPx(10f);
        shadowBlur = DimenUtil.dpToPx(6f);
        shadowOffset = DimenUtil.dpToPx(4f);
        containerSize = DimenUtil.dpToPx(64f);
        iconSize = DimenUtil.dpToPx(24f);
        iconTopMargin = DimenUtil.dpToPx(10f);
        textSize = DimenUtil.dpToPx(10f);
        textTopMargin = DimenUtil.dpToPx(6f);
        // Used as the card's starting Y translation, measured from the top of this view.
        bottomPosition = DimenUtil.dpToPx(161f);

        shadowLayout = new ShadowLayout(context);
        shadowLayout.setCornerRadius(cornerRadius);
        shadowLayout.setShadowDy(shadowOffset);
        shadowLayout.setShadowRadius(shadowBlur);
        shadowLayout.setShadowColor(0x1F465ABD);
        addView(shadowLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container = new ConstraintLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerSize, containerSize);
        // The fixed 64 dp square sets the card's size; the ShadowLayout wraps it and is the view
        // that gets dragged.
        shadowLayout.addView(container, containerParams);

        // 图标
        callIcon = new ImageView(context);
        ConstraintLayout.LayoutParams callIconParams = new ConstraintLayout.LayoutParams(iconSize, iconSize);
        callIconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        callIconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        callIconParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        callIconParams.topMargin = iconTopMargin;
        // The icon needs an id so that the status text can be constrained below it through
        // topToBottom.
        callIcon.setId(View.generateViewId());
        container.addView(callIcon, callIconParams);

        // 状态文本
        statusText = new TextView(context);
        ConstraintLayout.LayoutParams statusTextParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusTextParams.topToBottom = callIcon.getId();
        statusTextParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        statusTextParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        statusTextParams.topMargin = textTopMargin;
        statusText.setText(ResourceUtil.getString(R.string.text_ai_live_chat_calling));
        // textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        container.addView(statusText, statusTextParams);

        // Only the container gets the click listener, and onClick checks for it by reference.
        container.setOnClickListener(this);
        // Applies the theme colors and, through setConnect, the first icon and status text.
        onThemeChanged();
    }

    /**
     * Adds the finger's step to the card's translation and clamps both axes inside this view. For
     * example, with a view height of 2000, a card height of 140, a current Y of 1850 and deltaY of
     * +40, newY is 1890, which is clamped to 1860.
     */
    private void moveByDelta(float deltaX, float deltaY) {
        float newX = shadowLayout.getTranslationX() + deltaX;
        float newY = shadowLayout.getTranslationY() + deltaY;
        if ((newX < 0)) {
            newX = 0;
        }
        if ((newX > getMeasuredWidth() - shadowLayout.getMeasuredWidth())) {
            newX = getMeasuredWidth() - shadowLayout.getMeasuredWidth();
        }
        if ((newY < 0)) {
            newY = 0;
        }
        if ((newY > getMeasuredHeight() - shadowLayout.getMeasuredHeight())) {
            newY = getMeasuredHeight() - shadowLayout.getMeasuredHeight();
        }

        shadowLayout.setTranslationX(newX);
        shadowLayout.setTranslationY(newY);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (AIGen2LayoutCallback) presenter;
    }

    public AIGen2LayoutCallback getPresenter() {
        return presenter;
    }

    public void show() {
        isShowing = true;
        setVisibility(VISIBLE);
        shadowLayout.setVisibility(VISIBLE);
        // Reapplies the theme colors on each show, so a theme change while the card was hidden
        // shows up.
        onThemeChanged();
    }

    @Override
    public void hide() {
        isShowing = false;
        setVisibility(GONE);
        shadowLayout.setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Slides the card to the left or right edge, whichever is nearer to its centre. For example,
     * with a view width of 1080 and a card width of 128: at X 300 the centre is 364, below 540, so
     * it goes to 0; at X 600 the centre is 664, so it goes to 952. The translation is truncated to
     * int before the comparison.
     */
    private void snapToEdge() {
        final float endX;
        if ((int) shadowLayout.getTranslationX() + shadowLayout.getMeasuredWidth() / 2 < getMeasuredWidth() / 2) {
            endX = 0;
        } else {
            endX = getMeasuredWidth() - shadowLayout.getMeasuredWidth();
        }
        shadowLayout.animate().translationX(endX).setDuration(150).start();
    }

    @Override
    public void setConnect(boolean connect) {
        this.isConnected = connect;
        // When connected, setMute redraws the icon and text from the stored mute flag; when
        // disconnected, the disconnected icon and text replace them.
        if (connect) {
            setMute(isMuted);
        } else {
            callIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_call_disconnect.png"));
            statusText.setText(ResourceUtil.getString(R.string.text_ai_live_chat_call_disconnect));
        }
    }

    @Override
    public boolean isConnect() {
        return this.isConnected;
    }

    @Override
    public void setMute(boolean mute) {
        this.isMuted = mute;
        // The flag is always stored but only redrawn while connected, so the disconnected look
        // stays; the next setConnect(true) applies the stored mute state.
        if (isConnected) {
            statusText.setText(ResourceUtil.getString(mute ? R.string.text_ai_live_chat_call_mute : R.string.text_ai_live_chat_calling));
            callIcon.setImageDrawable(ResourceUtil.getDrawable(isMuted ? "ai_live_call_mute.png" : "ai_live_calling.png"));
        }
    }

    @Override
    public boolean isMute() {
        return this.isMuted;
    }

    @Override
    public void setTTS(boolean isTTS) {
        this.isTTS = isTTS;
    }

    public boolean isTTS() {
        return isTTS;
    }

    @Override
    public void updateViewState() {
    }

    @Override
    public void onClick(View v) {
        // Taps within 300 ms of the last accepted tap are dropped, and a dropped tap does not move
        // lastClickTime.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 300) {
            return;
        }
        lastClickTime = now;
        if (v == container) {
            if (presenter != null) {
                presenter.expandWindow();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isFirstLayout) {
            isFirstLayout = false;

            // 设置初始位置
            lastTouchX = getMeasuredWidth() - shadowLayout.getMeasuredWidth();
            lastTouchY = bottomPosition;

            shadowLayout.setTranslationX(lastTouchX);
            shadowLayout.setTranslationY(lastTouchY);
        }
    }

    /**
     * In night mode the container has no background and the ShadowLayout color shows through;
     * otherwise it gets a stroked rounded rectangle with the same corner radius. setConnect then
     * reloads the icon drawables for the current theme.
     */
    public void onThemeChanged() {
        shadowLayout.setLayoutBackgroundColor(ResourceUtil.getColor("onpage_bg_white"));
        if (ResourceUtil.isNightMode()) {
            container.setBackground(null);
        } else {
            container.setBackground(ResourceUtil.getStrokeRoundDrawable(ResourceUtil.getColor("ai_chat_float_stroke"), 1, ResourceUtil.getColor("onpage_bg_white"), ResourceUtil.getColor("onpage_bg_white"), cornerRadius));
        }

        setConnect(isConnected);

        statusText.setTextColor(ResourceUtil.getColor("Icon_Black"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isTouchingButton && !isDragging) {
                    // 检测手指移动距离是否超过阈值，判断是否为拖拽操作
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        isDragging = true;
                    }
                }
                if (isDragging) {
                    // 计算手指移动的相对位移
                    float deltaX = event.getX() - lastTouchX;
                    float deltaY = event.getY() - lastTouchY;
                    moveByDelta(deltaX, deltaY);
                }
                // 更新上次触摸位置
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    snapToEdge();
                }
                isTouchingButton = false;
                if (isDragging) {
                    isDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastTouchX = downX;
                lastTouchY = downY;
                isDragging = false;
                float x = event.getX();
                float y = event.getY();
                isTouchingButton = x > shadowLayout.getTranslationX() && x < shadowLayout.getTranslationX() + shadowLayout.getMeasuredWidth()
                        && y > shadowLayout.getTranslationY() && y < shadowLayout.getTranslationY() + shadowLayout.getMeasuredHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchingButton && !isDragging) {
                    // 检测手指移动距离是否超过阈值，判断是否为拖拽操作
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        // A copy of the move is sent to the children as ACTION_CANCEL, so the
                        // container drops its press and does not fire onClick. Later moves are
                        // consumed here.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        isDragging = true;
                    }
                }
                if (isDragging) {
                    // 计算手指移动的相对位移
                    float deltaX = event.getX() - lastTouchX;
                    float deltaY = event.getY() - lastTouchY;
                    moveByDelta(deltaX, deltaY);
                }
                // 更新上次触摸位置
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (isDragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag, the release snaps to the nearer edge and returns true, so the
                // children never get this ACTION_UP and no click fires.
                if (isDragging) {
                    snapToEdge();
                }
                isTouchingButton = false;
                if (isDragging) {
                    isDragging = false;
                    return true;
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }
}
