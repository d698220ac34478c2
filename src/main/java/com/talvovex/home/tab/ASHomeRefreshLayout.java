/*
 * Wraps a list in pull-to-refresh, built on SmartRefreshLayout and exposed through the app's
 * RefreshLayout interface. A Lottie header scrubs its animation with the drag while a finger is
 * down, plays it on release, and rewinds and hides it when the state returns to None.
 * dispatchTouchEvent keeps the touching flag that the header's onStateChanged and onMoving both
 * read, and it updates the flag before the library handles the event. setLoadingState swaps the
 * animation for a text tip. updateRefreshing starts or finishes a refresh from code. Both then set
 * the trigger rate from which of the two is visible.
 */
package com.talvovex.home.tab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.xlist.RefreshLayout;
import com.talvovex.xlist.ThemeChangeListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.ExLottieView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.sysinfo.DimenUtil;

public class ASHomeRefreshLayout extends SmartRefreshLayout implements RefreshLayout {
    /**
     * Header height in pixels, set once from 70dp in the static block. It is used both for the
     * header container's height and for the layout's header height.
     */
    public static int headerHeight;
    private LottieRefreshHeader header;
    /**
     * True from a down or move event until the next up or cancel event. The header reads it to
     * tell a finger drag apart from automatic or released motion.
     */
    private boolean touching = false;

    /**
     * Header with a centered Lottie animation and a centered text tip. Both sit in a container
     * that stays hidden until a pull begins.
     */
    public class LottieRefreshHeader extends SimpleComponent implements RefreshHeader {
        private FrameLayout container;
        private ExLottieView lottieView;
        private TextView tipView;

        public LottieRefreshHeader(@NonNull Context context) {
            super(context, null, -1);
            this.container = new FrameLayout(getContext());
            // The container takes the static headerHeight, which the static block has already set
            // before any header can be built.
            addView(this.container, -1, ASHomeRefreshLayout.headerHeight);
            // 8 is View.GONE; the container stays hidden until onStateChanged sees
            // PullDownToRefresh.
            this.container.setVisibility(8);
            // The animation folder is chosen once, here, from the current night mode, so a later
            // theme switch does not change this header's animation.
            this.lottieView = new ExLottieView(context, false, getLottiePath());
            this.lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int resourceFlag = ResourceUtil.resourceFlag;
            // The animation is a fixed 36 by 27 dp box; gravity 17 is Gravity.CENTER.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36.0f), DimenUtil.dpToPx(27.0f));
            layoutParams.gravity = 17;
            this.container.addView(this.lottieView, layoutParams);
            this.tipView = new TextView(getContext());
            this.tipView.setTextSize(1, 12.0f);
            this.tipView.setTextColor(ResourceUtil.getColor("Default_Black30"));
            // The tip starts hidden and is shown only by setLoadingState with isLoading true.
            this.tipView.setVisibility(8);
            // -2 is WRAP_CONTENT for both width and height.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams2.gravity = 17;
            this.container.addView(this.tipView, layoutParams2);
        }

        @Override
        public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layoutProvider, boolean success) {
            // Returns the library's result unchanged and only adds the animation reset.
            int result = super.onFinish(layoutProvider, success);
            // Rewinding to progress 0 makes the next pull start the animation from its first
            // frame.
            if (this.lottieView.isAnimating()) {
                this.lottieView.cancelAnimation();
                this.lottieView.setProgress(0.0f);
            }
            return result;
        }

        protected String getLottiePath() {
            return ResourceUtil.isNightMode() ? "lottie/ai_studio/pullrefresh/night/" : "lottie/ai_studio/pullrefresh/day/";
        }

        @Override
        public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layoutProvider, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            switch (newState) {
                // None: stop and rewind any running animation and hide the container, so nothing
                // shows while the list is at rest.
                case None:
                    if (this.lottieView.isAnimating()) {
                        this.lottieView.cancelAnimation();
                        this.lottieView.setProgress(0.0f);
                    }
                    this.container.setVisibility(8);
                    return;
                // PullDownToRefresh: show the container. With no finger down, as during
                // autoRefresh, the animation plays by itself. During a finger drag it is left
                // alone, because onMoving sets its progress instead.
                case PullDownToRefresh:
                    this.container.setVisibility(0);
                    if (!ASHomeRefreshLayout.this.touching) {
                        if (this.lottieView.isAnimating()) {
                            this.lottieView.resumeAnimation();
                            return;
                        } else {
                            this.lottieView.playAnimation();
                            return;
                        }
                    } else {
                        return;
                    }
                // RefreshReleased: an animation that is already running is simply resumed.
                case RefreshReleased:
                    if (this.lottieView.isAnimating()) {
                        this.lottieView.resumeAnimation();
                        return;
                    }
                    // On release, play starts from the frame the drag reached. The progress is
                    // restored after playAnimation(), so the animation continues from there instead of
                    // starting over.
                    float progress = this.lottieView.getProgress();
                    this.lottieView.playAnimation();
                    this.lottieView.setProgress(progress);
                    return;
                // Other states, Refreshing included, leave the animation untouched.
                default:
                    return;
            }
        }

        @Override
        public void onMoving(boolean isDragging, float arg1, int offset, int height, int maxDragHeight) {
            super.onMoving(isDragging, arg1, offset, height, maxDragHeight);
            if (isDragging && ASHomeRefreshLayout.this.touching) {
                // Progress follows the drag only while a finger is down. arg1 is halved and
                // clamped to 0..1, so arg1 0.6 gives progress 0.3, and any arg1 of 2 or more gives
                // 1.
                this.lottieView.setProgress(Math.min(Math.max(0.0f, arg1 * 0.5f), 1.0f));
            }
        }
    }

    static {
        int resourceFlag = ResourceUtil.resourceFlag;
        // Computed at class load, before any constructor or header can read it.
        headerHeight = DimenUtil.dpToPx(70.0f);
    }

    /**
     * The list fills the layout. Refresh is on, load-more and over-scroll bounce are off, and the header
     * height is headerHeight.
     */
    public ASHomeRefreshLayout(Context context, RecyclerView view) {
        super(context);
        addView(view, -1, -1);
        setRefreshEnable(true);
        setEnableLoadMore(false);
        setEnableOverScrollBounce(false);
        // A drag rate of 0.8 moves the header less than the finger. A maximum drag rate of 1.8
        // limits the pull to 1.8 times the header height.
        setDragRate(0.8f);
        setHeaderMaxDragRate(1.8f);
        // The header must be set here, because setLoadingState and updateRefreshing read
        // header.lottieView without a null check.
        this.header = new LottieRefreshHeader(getContext());
        setRefreshHeader(this.header);
        setHeaderHeightPx(headerHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Actions 0 and 2 are ACTION_DOWN and ACTION_MOVE; 1 and 3 are ACTION_UP and
            // ACTION_CANCEL; other actions leave the flag as it was. The flag changes before super
            // dispatches the event, so header callbacks triggered by this event already see the
            // new value.
            case 0:
            case 2:
                this.touching = true;
                break;
            case 1:
            case 3:
                this.touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public View asView() {
        return this;
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public boolean isRefreshEnable() {
        // Reads the library's mEnableRefresh field directly; setRefreshEnable sets it through
        // setEnableRefresh.
        return mEnableRefresh;
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public void setEmptyView(ThemeChangeListener emptyView) {
    }

    /**
     * isLoading true shows the state text in place of the animation; false shows the animation
     * again and hides the tip without clearing its text.
     */
    public void setLoadingState(boolean isLoading, String state) {
        if (isLoading) {
            header.lottieView.setVisibility(8);
            header.tipView.setVisibility(0);
            header.tipView.setText(state);
        } else {
            header.lottieView.setVisibility(0);
            header.tipView.setVisibility(8);
        }
        // The trigger rate depends on which view is visible: 1.0 while the animation shows and 4.0
        // while the tip shows. 4.0 is above the 1.8 maximum drag rate set in the constructor, so a
        // drag alone cannot reach the trigger point while the tip is up.
        setHeaderTriggerRate(header.lottieView.getVisibility() == 0 ? 1.0f : 4.0f);
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public void setOnRefreshListener(final RefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layoutProvider) {
                RefreshLayout.RefreshListener refreshListener = listener;
                if (refreshListener != null) {
                    refreshListener.onRefresh(true);
                }
            }
        });
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public void setProgressViewOffset(int offset) {
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public void updateEmptyState(int style) {
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public void updateRefreshing(boolean isRefreshing, boolean isEmptyState, String emptyStateTip) {
        // No delay, a 200 ms animation, and a pull to 1.0 times the header height; the final true
        // is the library's animation-only flag.
        if (isRefreshing) {
            autoRefresh(0, 200, 1.0f, true);
            // When the library's reboundAnimator exists, a linear interpolator makes this
            // automatic pull move at a constant speed.
            ValueAnimator animator = reboundAnimator;
            if (animator != null) {
                animator.setInterpolator(new LinearInterpolator());
            }
        } else {
            finishRefresh();
        }
        // Recomputes the trigger rate with the same visibility rule as setLoadingState.
        setHeaderTriggerRate(header.lottieView.getVisibility() != 0 ? 4.0f : 1.0f);
    }

    @Override // com.talvovex.xlist.RefreshLayout
    public void setRefreshEnable(boolean enable) {
        setEnableRefresh(enable);
    }
}
