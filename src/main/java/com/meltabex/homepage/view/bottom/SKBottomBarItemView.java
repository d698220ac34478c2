/*
 * Renders one bottom-bar entry: a 24dp icon with a Lottie view stacked in the same spot, a
 * single-line title below, and a hidden badge near the top. setupUI binds a PageState2, marks its
 * animation assets for loading and resets the view to unselected. setSelected(true) shows the
 * selected icon and, when the config has a Lottie directory, starts an asynchronous composition
 * load. Playback starts at once if a composition is ready; otherwise playPending lets
 * compositionListener start it when the composition arrives. onTouchEvent turns two presses within
 * 300ms into a double-tap call on the bar's listener.
 */
package com.meltabex.homepage.view.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import bottombar.PageState2;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import renneto.ColorConstants;

/**
 * 底部bar的条目view
 * <p>
 * 图标和Lottie两个view都初始化好，用的时候显示隐藏
 */
public class SKBottomBarItemView extends FrameLayout {

    private final ImageView iconView;
    private final LottieAnimationViewEx lottieView;
    private final TextView titleView, badgeView;
    private PageState2 itemConfig;

    // 选中状态，防止重复赋值UI
    private int selectedState = -1;

    public SKBottomBarItemView(@NonNull Context context) {
        this(context, null);
    }

    public SKBottomBarItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 图标容器
        FrameLayout iconContainer = new FrameLayout(context);

        // 图标视图
        iconView = new ImageView(context);
        int iconSize = DimenUtil.dp(24);
        iconContainer.addView(iconView,
                new LinearLayout.LayoutParams(iconSize, iconSize));

        LinearLayout.LayoutParams iconContainerParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        iconContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(iconContainer, iconContainerParams);

        // 标题文本
        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        titleParams.topMargin = DimenUtil.dp(4);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xCC000000);

        // 添加 typeface
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        titleView.setSingleLine();
        contentLayout.addView(titleView, titleParams);

        // 将内容容器添加到主容器并居中
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        contentParams.gravity = Gravity.CENTER;
        addView(contentLayout, contentParams);

        // Lottie动画视图，与iconView共用同一个Container
        lottieView = new LottieAnimationViewEx(context);
        int lottieSize = DimenUtil.dp(24);
        LayoutParams lottieParams = new LayoutParams(
                lottieSize,
                lottieSize
        );
        lottieView.setVisibility(INVISIBLE);
        // Hiding the icon when playback starts keeps the static icon and the animation from
        // showing together.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iconView.setVisibility(INVISIBLE);
            }
        });
        iconContainer.addView(lottieView, lottieParams);

        // 角标视图
        badgeView = new TextView(context);
        badgeView.setTextSize(10); // 角标文字大小
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextColor(0xFFFFFFFF); // 角标文字颜色（白色）
        badgeView.setTypeface(Typeface.DEFAULT_BOLD); // 设置粗体
        badgeView.setSingleLine();

        int radius100 = DimenUtil.dp(100);
        int stroke1 = DimenUtil.dp(1);
        RoundRectDrawable badgeBg = new RoundRectDrawable(radius100, radius100, radius100, stroke1, 0xFFFF594D);

        badgeView.setBackgroundDrawable(badgeBg); // 设置角标背景

        int badgeHeight = DimenUtil.dp(16);
        LayoutParams badgeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                badgeHeight
        );
        badgeParams.gravity = Gravity.TOP;
        badgeParams.topMargin = DimenUtil.dp(2);
        badgeView.setPadding(DimenUtil.dp(2), 0, DimenUtil.dp(2), 0);
        // Width stays between 18dp and 32dp, so a short text still gets a round badge and long
        // text cannot widen it past 32dp.
        badgeView.setMinWidth(DimenUtil.dp(18));
        badgeView.setMaxWidth(DimenUtil.dp(32));
        badgeView.setVisibility(GONE); // 初始隐藏
        addView(badgeView, badgeParams);
    }

    public void hideBadge() {
        badgeView.setVisibility(GONE);
    }

    public void showBadge(String text) {
        badgeView.setText(text);
        badgeView.setVisibility(VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        LayoutParams l = (LayoutParams) badgeView.getLayoutParams();
        // 根据item的宽度动态调整角标位置（居中偏右）
        int dp2 = DimenUtil.dp(2);
        // Example: a 300px-wide item at 3x density gives 150 + 6 = 156px, so the badge's left edge
        // sits just right of the item's center.
        l.leftMargin = (int) (w / 2f + dp2); // 居中偏右2dp
    }

    //<editor-fold desc="双击的检测">

    private long lastTapTime = 0;
    private DoubleClickListener doubleClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Example: presses at 1000ms and 1250ms are 250ms apart and count as a double tap;
            // lastTapTime goes back to 0, so a third press at 1400ms starts a new pair instead of
            // firing again.
            if (currentTime - lastTapTime < 300) { // 双击判定间隔（300ms）
                // 触发双击
                lastTapTime = 0;
                if (this.doubleClickListener != null) {
                    // The listener is cast, so any implementation other than DoubleClickHandler
                    // throws ClassCastException here.
                    DoubleClickHandler handler = (DoubleClickHandler) this.doubleClickListener;

                    // The bar's listener is called without a null check, so
                    // SKBottomBar.setListener must run before a double tap.
                    SKBottomBar.getListener(handler.bar).onItemDoubleClick(handler.position, handler.item);
                }
                // The second press returns true without reaching the base class, so that press is
                // not handled as an ordinary tap.
                return true;
            } else {
                lastTapTime = currentTime;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    // 双击回调，由DoubleClickHandler实现，事件在onTouchEvent中分发
    interface DoubleClickListener {
    }

    //</editor-fold>

    @Override
    public void setSelected(boolean selected) {
        // Calls before setupUI are ignored, including selection requests from the bar before it is
        // configured.
        if (itemConfig == null) {
            return;
        }
        // 避免重复设置UI
        if (selectedState != -1 && selected == (selectedState == 1)) {
            return;
        }

        final ImageView icon = this.iconView;
        final TextView title = this.titleView;
        final LottieAnimationViewEx lottie = this.lottieView;

        if (selected) {
            // 选中状态：高亮标题并显示选中图标
            selectedState = 1;
            title.setTextColor(0xFF0D53FF);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            icon.setImageDrawable(ResourceUtil.getDrawable(itemConfig.getSelectedIcon()));
            icon.setVisibility(VISIBLE);
            // 处理Lottie动画
            if (itemConfig.getLottieDir() != null) {
                // Stops a play still running from an earlier selection before a new one is set up.
                if (lottie.isAnimating())
                    lottie.cancelAnimation();

                // After setupUI sets assetDirty, the animation is read from dir/data.json with its
                // images in dir/images.
                if (assetDirty) {
                    String dataDir = itemConfig.getLottieDir();
                    lottie.setImageAssetsFolder(dataDir + "/images");
                    lottie.setFailureListener(throwable -> Logger2.error("bottom_bar_lottie", throwable));
                    lottie.setRepeatCount(0);
                    // Clearing readiness makes the selection wait for the new composition rather
                    // than play the previous one.
                    animationReady = false;
                    String jsonPath = dataDir + "/data.json";
                    // The load runs asynchronously; its result goes to compositionListener and a
                    // failure is only logged.
                    compositionTask = LottieCompositionFactory.fromAsset(getContext(), jsonPath);
                    if (compositionTask != null) {
                        compositionTask.addListener(compositionListener);
                        compositionTask.addFailureListener(e -> Logger2.error("", e));
                    }
                }

                // Play now if a composition is ready; otherwise record the request for
                // compositionListener to carry out.
                if (animationReady) {
                    if (animationReady) {
                        lottie.setVisibility(VISIBLE);
                        icon.setVisibility(INVISIBLE);
                        lottie.playAnimation();
                    }
                } else {
                    playPending = true;
                }
            }
        } else {
            // 未选中状态：显示图标，隐藏Lottie
            playPending = false;
            selectedState = 0;
            title.setTextColor(ColorConstants.SHADOW_COLOR);
            title.setTypeface(Typeface.DEFAULT);
            lottie.setVisibility(INVISIBLE);
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(ResourceUtil.getDrawable(itemConfig.getNormalIcon()));
        }
    }

    /**
     * Set once a composition has been handed to the Lottie view.
     */
    private boolean animationReady = false;
    /**
     * Set when a selection asked to play before the composition was ready.
     */
    private boolean playPending = false;
    /**
     * Set by setupUI; while set, a selection loads the animation from the config's directory.
     */
    private boolean assetDirty = false;
    private LottieTask<LottieComposition> compositionTask;

    public void setupUI(@NonNull PageState2 item) {
        // The check is by reference, so rebinding the same instance keeps the current selection
        // and animation state, while an equal but distinct object is bound anew.
        if (itemConfig == item) {
            return;
        }
        this.assetDirty = true;

        // 设置标题
        this.titleView.setText(item.getTitle());

        // 保存item数据
        itemConfig = item;
        // Resetting to -1 makes the following setSelected(false) apply even if the view already
        // looked unselected.
        selectedState = -1;

        // 初始状态为未选中
        setSelected(false);
    }

    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition result) {
            // Hands the loaded composition to the view and plays it if a selection is waiting for
            // it.
            lottieView.setComposition(result);
            animationReady = true;

            if (playPending) {
                playLottie();
            }
        }
    };

    private void playLottie() {
        // Guards against playing before any composition has been set.
        if (!animationReady) {
            return;
        }

        LottieAnimationViewEx anim = this.lottieView;

        anim.setVisibility(VISIBLE);
        this.iconView.setVisibility(INVISIBLE);
        anim.playAnimation();
    }

}
