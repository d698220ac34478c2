/*
 * Draws a floating live-chat control bar that can be dragged up and down and tapped, and sends
 * taps on its record, mic, hang-up and enlarge items to an AIGen2LayoutCallback presenter. The
 * constructor inflates the bar into a fixed-width container, and the first onLayout places it at
 * the right edge, bottomOffset above the bottom. The connection, mute and TTS flags set through
 * the ConditionResult methods drive updateViewState, which shows either a static record icon or a
 * looping Lottie animation. dispatchTouchEvent turns a press past touchSlop into a drag that moves
 * the container through moveByDelta, and on release snapToEdge slides it back to the right edge.
 * The two hide items switch between the full bar and a collapsed tab with a two-step slide.
 */
package com.alrivik.feature.livechat.floatbutton;

import presenter.BasePresenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import livechat.AIGen2LayoutCallback;
import livechat.ConditionResult;

public class AiLiveFloatButton extends FrameLayout implements View.OnClickListener, ConditionResult {
    private boolean isMuted = false;
    private boolean isTTS = false;
    private boolean isConnected = true;
    private ConstraintLayout container;
    private FrameLayout micStateView;
    private FrameLayout recordStateView;
    private FrameLayout callView;
    private FrameLayout winStateView;
    private FrameLayout hideView;
    private ImageView micIcon;
    private ImageView winIcon;
    private View dividerLine;
    private ShadowLayout buttonContainer;
    private FrameLayout hideContainer;
    private ImageView recordIcon;
    private LottieAnimationViewEx lottieView;
    private ImageView callIcon;
    private ImageView hideIcon;
    private ImageView openIcon;
    private long lastClickTime;
    private ObjectAnimator rotateAnimator;
    private AIGen2LayoutCallback presenter;
    /**
     * True while the full button bar is shown and false while only the collapsed tab is shown.
     * Only setFloatButtonSide changes it; moveByDelta and dispatchTouchEvent also read it to pin
     * the horizontal position and to pick the hit area.
     */
    private boolean isDockedRight = true;

    private int cornerRadius;
    private int expandedWidth;
    private int collapsedWidth;
    private int buttonSize;
    private int leftMargin;
    private int rightMargin;
    /**
     * Lets onLayout set the starting position only once, so later layouts keep whatever
     * translation drags have given the container.
     */
    private boolean needsInitialLayout = true;
    private int bottomOffset;
    private int edgePadding;

    /**
     * The ACTION_DOWN point, used only for the touch-slop test that decides whether a press
     * becomes a drag.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * The previous event point, so each move shifts the container by the finger's step since the
     * last event rather than since the press.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    private boolean isDragging = false;
    /**
     * The system's scaled touch slop in pixels; movement beyond it on either axis counts as a
     * drag.
     */
    private final int touchSlop;

    /**
     * Set on ACTION_DOWN when the press lands inside the visible bar or tab; only such gestures
     * can turn into drags.
     */
    private boolean isTouchingButton = false;

    public AiLiveFloatButton(@NonNull Context context) {
        super(context);
        int currentTheme = ResourceUtil.currentTheme;
        cornerRadius = DimenUtil.dpToPx(14f);

        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

        bottomOffset = DimenUtil.dpToPx(115f);
        edgePadding = DimenUtil.dpToPx(16f);

        // The 16 dp padding is counted on both sides, so this is the container's full width and
        // also the distance the bar slides off to the right in setFloatButtonSide.
        expandedWidth = DimenUtil.dpToPx(220f) + edgePadding * 2;
        // Width of the collapsed tab's hit strip in dispatchTouchEvent and the distance the tab
        // slides in setFloatButtonSide.
        collapsedWidth = DimenUtil.dpToPx(24f);
        buttonSize = DimenUtil.dpToPx(24f);
        leftMargin = DimenUtil.dpToPx(20f);
        rightMargin = DimenUtil.dpToPx(10f);

        // 使用 LayoutInflater 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's XML layout attributes are not applied; the
        // container's size comes from the params given to addView below.
        container = (ConstraintLayout) inflater.inflate(R.layout.ai_live_float_button, null);

        // 手动查找子视图
        micStateView = container.findViewById(R.id.live_mic_state);
        recordStateView = container.findViewById(R.id.live_record_state);
        callView = container.findViewById(R.id.live_call);
        winStateView = container.findViewById(R.id.live_win_state);
        hideView = container.findViewById(R.id.live_hide);
        buttonContainer = container.findViewById(R.id.live_btn_container);
        hideContainer = container.findViewById(R.id.live_hide_container);

        recordIcon = container.findViewById(R.id.live_record_iv);
        micIcon = container.findViewById(R.id.live_mic_iv);
        callIcon = container.findViewById(R.id.live_call_iv);
        winIcon = container.findViewById(R.id.live_win_iv);
        hideIcon = container.findViewById(R.id.live_hide_iv);
        openIcon = container.findViewById(R.id.live_open_iv);

        dividerLine = container.findViewById(R.id.live_line);

        // Built in code and placed in the record area beside recordIcon; updateViewState shows one
        // of the two at a time.
        lottieView = new LottieAnimationViewEx(getContext());
        // ObjectAnimator.INFINITE is used as the repeat count, so the animation loops until it is
        // stopped.
        lottieView.setRepeatCount(ObjectAnimator.INFINITE);

        FrameLayout.LayoutParams showLottieViewParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        showLottieViewParams.leftMargin = leftMargin;
        showLottieViewParams.rightMargin = rightMargin;
        recordStateView.addView(lottieView, showLottieViewParams);

        // Every clickable item shares this class's onClick, which tells them apart by reference.
        recordStateView.setOnClickListener(this);
        micStateView.setOnClickListener(this);
        callView.setOnClickListener(this);
        winStateView.setOnClickListener(this);
        hideView.setOnClickListener(this);
        hideContainer.setOnClickListener(this);

        // 对父容器应用固定宽度
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(expandedWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // moveByDelta, snapToEdge and onLayout clamp or place the container using its measured
        // size, which this fixed width sets.
        addView(container, params);

        // The animation asset is chosen once, from the night-mode state at construction time.
        if (ResourceUtil.isNightMode()) {
            lottieView.setAnimation("lottie/livechat/night/data.json");
        } else {
            lottieView.setAnimation("lottie/livechat/day/data.json");
        }

        // setTTS calls updateViewState, which reads loadingTimeoutTask; that field is already set
        // because field initializers run before the constructor body, even when declared further
        // down. With the default flags (connected, not muted, no TTS), this starts the Lottie
        // animation.
        setMute(isMuted);
        setTTS(isTTS);

        callIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_hang_up.png"));
        winIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_amplify.png"));
        hideIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_hide.png"));
        openIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_open.png"));

        buttonContainer.setLayoutBackgroundColor(ResourceUtil.getColor("ai_chat_float_bg_color"));

        // A low-alpha white divider in night mode and a low-alpha black one otherwise.
        dividerLine.setBackgroundColor(ResourceUtil.isNightMode() ? 0x0AFFFFFF : 0x0A000000);

        buttonContainer.setShadowColor(0x211D3B84);
        buttonContainer.setCornerRadius(cornerRadius);

        hideContainer.setBackground(ResourceUtil.getRoundRectDrawable(cornerRadius, 0, 0, cornerRadius, ResourceUtil.isNightMode()?0x4CFFFFFF:0x4C000000));

        // 初始化展开状态
        setFloatButtonSide(isDockedRight, false);
    }

    /**
     * Adds the finger's step to the container's translation and clamps it inside this view. For
     * example, with a view width of 1080, a container width of 504, a current X of 576 and deltaX
     * of +30, newX is 606, which is clamped back to 576.
     */
    private void moveByDelta(float deltaX, float deltaY) {
        float newX = container.getTranslationX() + deltaX;
        float newY = container.getTranslationY() + deltaY;
        if ((newX < 0)) {
            newX = 0;
        }
        if ((newX > getMeasuredWidth() - container.getMeasuredWidth())) {
            newX = getMeasuredWidth() - container.getMeasuredWidth();
        }
        // While only the collapsed tab is shown, X is forced to the right edge, so only vertical
        // movement takes effect.
        if (!isDockedRight) {
            newX = getMeasuredWidth() - container.getMeasuredWidth();
        }

        if ((newY < 0)) {
            newY = 0;
        }
        if ((newY > getMeasuredHeight() - container.getMeasuredHeight())) {
            newY = getMeasuredHeight() - container.getMeasuredHeight();
        }

        container.setTranslationX(newX);
        container.setTranslationY(newY);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // A presenter that does not implement AIGen2LayoutCallback throws ClassCastException here.
        this.presenter = (AIGen2LayoutCallback) presenter;
    }

    public AIGen2LayoutCallback getPresenter() {
        return presenter;
    }

    @Override
    public void hide() {
        // Both this view and the container are set to GONE.
        setVisibility(GONE);
        container.setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Always animates over 150 ms to the right edge, whichever side the drag ended on; the drag
     * keeps only its vertical position.
     */
    private void snapToEdge() {
        final float endX;
        endX = getMeasuredWidth() - container.getMeasuredWidth();

        container.animate().translationX(endX).setDuration(150).start();
    }

    @Override
    public void setConnect(boolean connect) {
        this.isConnected = connect;
        // Redraws the record area so the disconnected icon appears or goes away at once.
        updateViewState();
    }

    @Override
    public boolean isConnect() {
        return this.isConnected;
    }

    @Override
    public void setMute(boolean mute) {
        this.isMuted = mute;
        if (mute) {
            micIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_mute.png"));
        } else {
            micIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_unmute.png"));
        }
    }

    @Override
    public boolean isMute() {
        return this.isMuted;
    }

    @Override
    public void setTTS(boolean isTTS) {
        this.isTTS = isTTS;
        updateViewState();
    }

    public boolean isTTS() {
        return isTTS;
    }

    /**
     * Picks what the record area shows, in this order of priority: the disconnected icon, the
     * muted icon, the interrupt icon while TTS plays, and otherwise the looping Lottie. Any
     * pending loading timeout and spin are cleared first, so a state change during loading ends
     * the loading look at once.
     */
    @Override
    public void updateViewState() {
        ThreadManager.removeRunnable(loadingTimeoutTask);

        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            // Resets the rotation so the next static icon is drawn upright rather than at the
            // angle where the spin stopped.
            recordIcon.setRotation(0f);
        }
        if (!isConnected) {
            recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_disconnect.png"));
        } else if (isMuted) {
            recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_record_mute.png"));
        } else if (isTTS) {
            recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_interrupt.png"));
        } else {
            recordIcon.setVisibility(GONE);
            if (lottieView.getVisibility() != VISIBLE) {
                lottieView.setVisibility(VISIBLE);
            }
            if (!lottieView.isAnimating()) {
                lottieView.playAnimation();
            }
            // The early return keeps the two lines below, which show recordIcon and hide the
            // Lottie, for the static-icon cases only.
            return;
        }
        recordIcon.setVisibility(VISIBLE);
        lottieView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps within 300 ms of the last accepted tap on any item are dropped, and a dropped tap
        // does not move lastClickTime. For example, taps at 1000, 1200 and 1350 ms: 1000 is
        // accepted, 1200 is dropped, and 1350 is accepted because 1350 − 1000 = 350.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 300) {
            return;
        }
        lastClickTime = now;
        if (v == recordStateView) {
            // These are the same conditions under which updateViewState shows the interrupt icon.
            if (isConnected && isTTS && presenter != null && !isMuted) {
                presenter.interrupt();
            }
            // 断开连接时做点击加载动画逻辑，避免加载时间太短
            if (!isConnected) {
                recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_loading.png"));
                // The animator is created once on the first loading tap and then reused. Each 1500
                // ms turn repeats until updateViewState or loadingTimeoutTask cancels it.
                if (rotateAnimator == null) {
                    rotateAnimator = ObjectAnimator.ofFloat(recordIcon, "rotation", 0f, 360f);
                    rotateAnimator.setDuration(1500);
                    rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    rotateAnimator.setInterpolator(new AccelerateInterpolator());
                }
                rotateAnimator.start();
                // If a second tap happens during loading, the pending timeout is replaced, so the
                // delay counts from the latest tap.
                ThreadManager.removeRunnable(loadingTimeoutTask);
                // After 3000 ms with no state change, loadingTimeoutTask redraws the record area
                // from the current flags.
                ThreadManager.postDelayed(2, loadingTimeoutTask, 3000);
            }
        } else if (v == micStateView) {
            if (presenter != null) {
                // Asks the presenter to flip mute; this view's isMuted changes only when setMute
                // is called on it.
                presenter.setMute(!isMuted, true);
            }
        } else if (v == callView) {
            if (presenter != null) {
                presenter.hangUp();
            }
        } else if (v == winStateView) {
            if (presenter != null) {
                presenter.expandWindow();
            }
        } else if (v == hideView) {
            // hideView collapses to the tab, and tapping the tab (hideContainer) restores the full
            // bar.
            setFloatButtonSide(false, true);
        } else if (v == hideContainer) {
            setFloatButtonSide(true, true);
        }
    }

    /**
     * Ends the loading look if no state change has come in within the delay: it stops the spin,
     * resets the rotation and redraws through updateViewState.
     */
    private final Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // 连接超时，停止加载动画
            if (recordIcon != null && lottieView != null) {
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                    recordIcon.setRotation(0f);
                }
                updateViewState();
            }
        }
    };

    /**
     * Switches between the full bar (isRight true) and the collapsed tab. Without animation, or
     * when the requested side is already shown, it only sets visibilities. Otherwise both views
     * are made visible and move in two 150 ms steps: the outgoing view slides right by its own
     * width (expandedWidth for the bar, collapsedWidth for the tab), then the incoming view slides
     * from that offset back to its saved translation. At the end the outgoing view is hidden and
     * its translation restored.
     */
    public void setFloatButtonSide(boolean isRight, boolean animation) {
        if (!animation || isDockedRight == isRight) {
            isDockedRight = isRight;
            if (isRight) {
                buttonContainer.setVisibility(VISIBLE);
                hideContainer.setVisibility(GONE);
            } else {
                buttonContainer.setVisibility(GONE);
                hideContainer.setVisibility(VISIBLE);
            }
            return;
        }

        // The flag is updated before the animation starts, so hit tests and drags during the slide
        // already use the new side.
        isDockedRight = isRight;

        // The rest positions both views return to once the slide ends.
        float buttonContainerTargetTranslationX = buttonContainer.getTranslationX();
        float hideContainerTargetTranslationX = hideContainer.getTranslationX();

        buttonContainer.setVisibility(VISIBLE);
        hideContainer.setVisibility(VISIBLE);
        if (isDockedRight) {
            buttonContainer.setTranslationX(buttonContainer.getTranslationX() + expandedWidth);
            float offsetX = hideContainer.getTranslationX() + collapsedWidth;

            hideContainer.animate().translationX(offsetX).setDuration(150).withEndAction(() -> buttonContainer.animate().translationX(buttonContainerTargetTranslationX).setDuration(150).withEndAction(() -> {
                buttonContainer.setVisibility(VISIBLE);
                hideContainer.setVisibility(GONE);
                hideContainer.setTranslationX(hideContainerTargetTranslationX);
            }).start()).start();
        } else {
            hideContainer.setTranslationX(hideContainer.getTranslationX() + collapsedWidth);
            buttonContainer.animate().translationX(buttonContainer.getTranslationX() + expandedWidth).setDuration(150).withEndAction(() -> hideContainer.animate().translationX(hideContainerTargetTranslationX).setDuration(150).withEndAction(() -> {
                buttonContainer.setVisibility(GONE);
                hideContainer.setVisibility(VISIBLE);
                buttonContainer.setTranslationX(buttonContainerTargetTranslationX);
            }).start()).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsInitialLayout) {
            needsInitialLayout = false;

            // 设置初始位置
            lastTouchX = getMeasuredWidth() - container.getMeasuredWidth();
            lastTouchY = getMeasuredHeight() - container.getMeasuredHeight() - bottomOffset;

            container.setTranslationX(lastTouchX);
            container.setTranslationY(lastTouchY);
        }
    }

    /**
     * Repeats the drag logic of dispatchTouchEvent. That method runs first for the same event and
     * has already updated lastTouchX and lastTouchY, so a move that reaches this method gives a
     * zero step.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isTouchingButton && !isDragging) {
                    // 检测手指移动距离是否超过阈值，判断是否为拖拽操作
                    float deltaX = event.getX() - touchDownX;
                    float deltaY = event.getY() - touchDownY;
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
                touchDownX = event.getX();
                touchDownY = event.getY();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                isDragging = false;

                float x = event.getX();
                float y = event.getY();
                // The full bar is hit-tested against the container's translated bounds. The
                // collapsed tab uses the rightmost collapsedWidth strip over the container's
                // vertical range; for example, with a width of 1080 and a collapsedWidth of 48, x
                // must lie between 1032 and 1080, with both edges excluded.
                if (isDockedRight) {
                    isTouchingButton = x > container.getTranslationX() && x < container.getTranslationX() + container.getMeasuredWidth()
                            && y > container.getTranslationY() && y < container.getTranslationY() + container.getMeasuredHeight();
                } else {
                    isTouchingButton = x > getMeasuredWidth() - collapsedWidth && x < getMeasuredWidth()
                            && y > container.getTranslationY() && y < container.getTranslationY() + container.getMeasuredHeight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchingButton && !isDragging) {
                    // 检测手指移动距离是否超过阈值，判断是否为拖拽操作
                    float deltaX = event.getX() - touchDownX;
                    float deltaY = event.getY() - touchDownY;
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        // A copy of the move is sent to the children as ACTION_CANCEL, so the
                        // pressed child drops its press and does not fire onClick. The copy is
                        // recycled right after.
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
                // After a drag, the release snaps to the edge and returns true, so the children
                // never get this ACTION_UP and no click fires.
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
