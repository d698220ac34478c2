/*
 * Draggable floating sniffer bar: a full-size page holds a container that shows a collapsed ball
 * docked to a side and can animate open into a titled bar. Touches inside the container count as a
 * tap or, past the system touch slop, a drag. A tap is reported to the presenter's onFloatBarClick
 * and collapses the bar; a drag moves the container within bounds and on release snaps it to the
 * nearer side. Expansion (requestExpandFloatBar, then expandFloatBar, then the posted
 * startExpandAnimation) and collapse (packUpFloatBar, finishing in resetFloatBar) share the
 * expanded, dockedRight, barWidth and animator fields, and each of them ends the other's running
 * animator before starting. After any drag, movedAway refuses further expansion until hide()
 * clears it.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import presenter.BasePresenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.sniffer.SnifferCallback;
import com.alrivik.feature.clouddrive.sniffer.SnifferLog;
import com.alrivik.ui.resource.ResourceUtil;

import app.keyboard.StatusBarHelper;
import app.keyboard.TextMeasureUtils;
import app.sysinfo.DimenUtil;

public class SniffFloatBarPage extends IBaseFloatPageView {

    private FrameLayout container;
    private SniffFloatBar bar;
    private SniffFloatBarPresenter presenter;
    /**
     * Container width captured when an expansion starts; 0 means not yet measured, and
     * resetFloatBar sets it back to 0 so the next expansion measures it again.
     */
    private int barWidth;
    /**
     * 82dp footprint of the collapsed ball, used for docking, for the drag clamps and for the
     * starting position.
     */
    private final int ballWidth = DimenUtil.dpToPx(82.0f);
    /**
     * Ball wrapper size applied on reset; the expand animation shrinks the wrapper from 50dp
     * toward 40dp.
     */
    private final int collapsedBallSize = DimenUtil.dpToPx(50.0f);
    /**
     * Makes onLayout apply the starting position only once; resetFloatBar(true) clears it so the
     * next layout places the container again.
     */
    private boolean hasLaidOut = false;
    /**
     * Translation X of the right-docked collapsed position (page width minus ballWidth); a
     * right-docked collapse slides back to it.
     */
    private int dockedX;
    private boolean expanded = false;
    /**
     * Side the container last snapped to; it decides whether a collapse slides back to dockedX or
     * narrows the container in place.
     */
    private boolean dockedRight = true;
    /**
     * Set by any drag; while true every expansion request is refused, and hide() clears it.
     */
    private boolean movedAway = false;
    /**
     * downX/downY hold the press point for the slop test; lastX/lastY hold the previous event's
     * point, used for incremental drag deltas.
     */
    private float downX = 0f;
    private float downY = 0f;
    private float lastX = 0f;
    private float lastY = 0f;
    private boolean pressed = false;
    private boolean dragging = false;
    private ValueAnimator expandAnimator;
    private ValueAnimator packUpAnimator;
    private final int touchSlop;

    public SniffFloatBarPage(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Clipping is turned off so that the 82dp bar, with its -4dp top margin inside the 74dp
        // container, can draw outside the container's bounds.
        setClipChildren(false);
        container = new FrameLayout(getContext());
        container.setClipChildren(false);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(74.0f)));
        bar = new SniffFloatBar(getContext());
        FrameLayout.LayoutParams barLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(82.0f));
        barLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        barLayoutParams.topMargin = -DimenUtil.dpToPx(4.0f);
        container.addView(bar, barLayoutParams);
        bar.setContentViewVisibility(INVISIBLE);
        // Starts hidden; hide() also resets the bar to its collapsed state and clears hasLaidOut,
        // so the first layout places the container.
        hide();
        // Applies the day or night background; expanded is still false here, so its alpha is 0.
        onThemeChanged();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (SniffFloatBarPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        bar.setTitle(title);
    }

    @Override
    public void setSubtitle(final String content) {
        bar.setSubtitle(content);
    }

    @Override
    public void setTitleAndSubtitle(String title, String subtitle) {
        bar.setTitle(title);
        bar.setSubtitle(subtitle);
    }

    @Override
    public void setCountTextVisibility(int visibility) {
        // A request to show the count is dropped when the presenter says not to show it or while
        // the bar is expanded; any other visibility is passed straight through.
        if (visibility == View.VISIBLE) {
            if (!(presenter.shouldShowCount() && !expanded)) {
                return;
            }
        }
        bar.setCountTextVisibility(visibility);
    }

    @Override
    public void setFloatBallCount(int count) {
        bar.setFloatBallCount(count);
    }

    @Override
    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
        movedAway = false;
        resetFloatBar(true);
    }

    @Override
    public void onThemeChanged() {
        bar.refreshTheme();
        Drawable bg = ResourceUtil.isDayMode()
                ? ResourceUtil.getDrawable(R.drawable.sniff_float_bar_bg)
                : ResourceUtil.getDrawable(R.drawable.sniff_float_bar_bg_night);
        // The background alpha follows the expansion state, opaque when expanded and transparent
        // when collapsed, so a theme switch doesn't show the bar background behind the ball.
        bg.setAlpha(expanded ? 255 : 0);
        container.setBackground(bg);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasLaidOut) {
            hasLaidOut = true;
            // First layout only: Y sits ballWidth plus 80dp above the drag-area bottom, and X is
            // docked at the right edge. E.g. height 2000px at density 3: bottom 2000-180=1820,
            // Y=1820-246-240=1334.
            container.setTranslationY(getDragAreaBottom() - ballWidth - DimenUtil.dpToPx(80.0f));
            dockedX = getMeasuredWidth() - ballWidth;
            container.setTranslationX(dockedX);
        }
    }

    @Override
    public void setFloatBarStyle(FloatBarStyle style) {
        super.setFloatBarStyle(style);
        FrameLayout.LayoutParams barLayoutParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
        // SPEED and FREEZES get a fixed width: the wider of the 11dp subtitle and the 12dp title,
        // plus 85dp. FREEZES measures the title with " 100%" appended so a percentage fits. Other
        // styles wrap their content.
        if (style == FloatBarStyle.SPEED || style == FloatBarStyle.FREEZES) {
            int width;
            if (style == FloatBarStyle.SPEED) {
                width = Math.max(
                        TextMeasureUtils.getTextWidth(DimenUtil.dpToPx(11.0f), bar.getSubtitle()),
                        TextMeasureUtils.measureTextWidth(DimenUtil.dpToPx(12.0f), bar.getTitle()));
            } else {
                width = Math.max(
                        TextMeasureUtils.getTextWidth(DimenUtil.dpToPx(11.0f), bar.getSubtitle()),
                        TextMeasureUtils.measureTextWidth(DimenUtil.dpToPx(12.0f), bar.getTitle() + " 100%"));
            }
            // E.g. a 300px text width at density 3 is 100dp, giving 185dp, which is 555px.
            barLayoutParams.width = DimenUtil.dpToPx(ResourceUtil.pxToDp(width) + 85);
        } else {
            barLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        bar.setLayoutParams(barLayoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // On a width change the container jumps back to the right dock and any expanded bar is
            // collapsed; dockedRight is left as it was.
            dockedX = getMeasuredWidth() - ballWidth;
            container.setTranslationX(dockedX);
            packUpFloatBar(null);
        }
    }

    /**
     * Lowest Y of the drag area, 60dp above the page bottom, so the ball can't be dragged into the
     * bottom 60dp.
     */
    private int getDragAreaBottom() {
        return getMeasuredHeight() - DimenUtil.dpToPx(60.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                pressed = false;
                // A down counts as a press only when it falls inside the container's visible
                // rectangle; any running container animation is cancelled so a drag starts from
                // where the container is now. Downs outside fall through to the default handling.
                if (isShowing() && container.getVisibility() == View.VISIBLE) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect rect = new Rect();
                    container.getGlobalVisibleRect(rect);
                    // the visible rect is in screen coordinates, so shift the touch point by the status bar
                    if (rect.contains(x, y + StatusBarHelper.getStatusBarHeight())) {
                        pressed = true;
                        container.animate().cancel();
                        return true;
                    }
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On a drag release the container snaps to the nearer half: to 0 on the left, or
                // on the right to the page width minus the container's full width when expanded or
                // minus ballWidth when collapsed. E.g. width 1080, ball 246: a collapsed release
                // at X=600 goes to 834.
                if (dragging) {
                    float x = container.getTranslationX();
                    int targetX = 0;
                    if (x < getMeasuredWidth() / 2) {
                        targetX = 0;
                        dockedRight = false;
                    } else {
                        if (expanded) {
                            targetX = getMeasuredWidth() - 0 - container.getMeasuredWidth();
                        } else {
                            targetX = getMeasuredWidth() - 0 - ballWidth;
                        }
                        dockedRight = true;
                    }
                    // When the snap finishes, PackUpEndListener collapses the bar if it is
                    // expanded.
                    container.animate()
                            .translationX(targetX)
                            .setListener(new PackUpEndListener(this))
                            .setDuration(300)
                            .start();
                } else if (pressed && event.getAction() == MotionEvent.ACTION_UP && container.getVisibility() == View.VISIBLE) {
                    if (presenter != null) {
                        presenter.onFloatBarClick();
                        packUpFloatBar(null);
                    }
                }
                // Both flags are cleared on every up or cancel, so isDuringDrag turns false and a
                // later packUpFloatBar can run.
                dragging = false;
                pressed = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the finger moves more than touchSlop from the down point on
                // either axis; only a press inside the container can start one.
                if (pressed && !dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    // Deltas are taken from the previous event rather than the down point, so the
                    // container follows the finger step by step; setting movedAway blocks later
                    // expansions.
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    movedAway = true;

                    // X is clamped to [0, width - ballWidth] and Y to [0, dragAreaBottom -
                    // ballWidth]; both limits use ballWidth whether or not the bar is expanded.
                    float x = container.getTranslationX() + dx;
                    if (x < 0) {
                        x = 0;
                    }
                    if (x > 0 + getMeasuredWidth() - ballWidth) {
                        x = 0 + getMeasuredWidth() - ballWidth;
                    }
                    float y = container.getTranslationY() + dy;
                    if (y < 0) {
                        y = 0;
                    }
                    if (y > 0 + getDragAreaBottom() - ballWidth) {
                        y = 0 + getDragAreaBottom() - ballWidth;
                    }
                    container.setTranslationX(x);
                    container.setTranslationY(y);
                }
                // The last point is updated on every move, even before the slop is crossed, so the
                // first drag step moves only by the change since the previous event and not by the
                // whole slop distance.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void bindPrimaryAction(String url, int ua, int proxyType, int formatId) {
        bar.bindPrimaryAction(url, ua, proxyType, formatId);
    }

    @Override
    public void bindSecondaryAction(String url, int ua, int proxyType, int formatId) {
        bar.bindSecondaryAction(url, ua, proxyType, formatId);
    }

    @Override
    public void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle) {
        bar.setFloatBallStyle(ballStyle);
    }

    /**
     * Restores the collapsed state at once, without animation: right docking, NORMAL style, hidden
     * content, a 24dp ball in a 50dp wrapper, a transparent background, a wrap-content container,
     * and barWidth 0 so the next expansion measures again.
     */
    @Override
    public void resetFloatBar(boolean updateLayoutParams) {
        dockedRight = true;
        if (updateLayoutParams) {
            // Clears hasLaidOut only when asked, so the next layout moves the container back to
            // its starting position; packUpFloatBar passes false to keep the container where it
            // is.
            hasLaidOut = false;
        }
        expanded = false;
        floatBarStyle = FloatBarStyle.NORMAL;
        int ballSize = DimenUtil.dpToPx(24.0f);
        bar.setContentViewVisibility(INVISIBLE);
        bar.setBgViewVisibility(View.VISIBLE);
        if (container.getBackground() != null) {
            container.getBackground().setAlpha(0);
        }
        SniffFloatBallWrapper ballWrapper = bar.getFloatBallWrapper();
        RelativeLayout.LayoutParams ballLayoutParams = (RelativeLayout.LayoutParams) ballWrapper.getLayoutParams();
        ballWrapper.setBallSize(ballSize);
        ballLayoutParams.height = collapsedBallSize;
        ballLayoutParams.width = collapsedBallSize;

        bar.setTitleViewTranslateX(0);
        ballWrapper.setLayoutParams(ballLayoutParams);
        FrameLayout.LayoutParams barLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        barLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(barLayoutParams);
        barWidth = 0;
    }

    /**
     * Applies the style first so its width is set, then posts the animation so it starts in a
     * later main-thread message rather than inside this call; barWidth is read there from the
     * container's measured width.
     */
    private void expandFloatBar(FloatBarStyle style) {
        if (expanded) return;
        if (movedAway) {
            SnifferLog.logInfo("悬浮球已经移动过，当前页面不再展示悬浮球气泡");
            return;
        }
        setFloatBarStyle(style);
        container.post(() -> startExpandAnimation(this));
        presenter.onFloatBarExpanded();
    }

    @Override
    public void requestExpandFloatBar(boolean bUseAnim, FloatBarStyle style) {
        if (movedAway) {
            SnifferLog.logInfo("悬浮球已经移动过，当前页面不再展示悬浮球气泡");
            return;
        }
        if (expanded) {
            if (bUseAnim) {
                // While expanded, an animated request collapses the bar first and expands it with
                // the new style from the collapse's end callback, by which point resetFloatBar has
                // set expanded back to false; a request without animation is dropped.
                packUpFloatBar(() -> expandFloatBar(style));
            }
            return;
        }
        expandFloatBar(style);
    }

    @Override
    public void packUpFloatBar(SnifferCallback callback) {
        // A running expand is ended first so that x0 and the sizes read below come from the fully
        // expanded state.
        if (!expanded || isDuringDrag()) return;
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.end();
        }
        expanded = false;
        final Drawable bg = container.getBackground();
        final SniffFloatBallWrapper ballWrapper = bar.getFloatBallWrapper();
        final RelativeLayout.LayoutParams ballLayoutParams = (RelativeLayout.LayoutParams) ballWrapper.getLayoutParams();
        final float x0 = container.getTranslationX();
        // For a right-docked bar, the container slides by deltaDock as factor runs from 1 to 0.
        // E.g. x0=600, dockedX=834: at factor 0.5 X=600+234*0.5=717.
        final float deltaDock = dockedX - x0;
        final int titleWidth = bar.getTitleLayout().getMeasuredWidth();
        packUpAnimator = ValueAnimator.ofFloat(1f, 0f);
        packUpAnimator.setDuration(300);
        packUpAnimator.setInterpolator(new DecelerateInterpolator());
        packUpAnimator.addUpdateListener(animation -> {
            final float factor = (float) animation.getAnimatedValue();
            bg.setAlpha((int) (255 * factor));
            bar.setTitleViewAlpha(factor);
            // The ball grows from 20dp to 24dp and its wrapper from 40dp to 50dp as factor falls,
            // the reverse of the expand animation.
            ballWrapper.setBallSize((int) (ResourceUtil.dpToPxF(20.0f) + ResourceUtil.dpToPxF(4.0f) * (1 - factor)));
            ballLayoutParams.height = ballLayoutParams.width = (int) (ResourceUtil.dpToPxF(40.0f) + ResourceUtil.dpToPxF(10.0f) * (1 - factor));
            ballWrapper.setLayoutParams(ballLayoutParams);
            if (dockedRight) {
                container.setTranslationX(x0 + deltaDock * (1 - factor));
            } else {
                final FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                containerLayoutParams.width = (int) (barWidth - titleWidth * (1 - factor));
                container.setLayoutParams(containerLayoutParams);
                bar.setTitleViewTranslateX(-titleWidth * (1 - factor));
            }
        });
        // At the end, resetFloatBar(false) restores the collapsed sizes without moving the
        // container, the count comes back if the presenter allows it, and the callback runs last
        // so a chained expand starts from the reset state.
        packUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                floatBarStyle = FloatBarStyle.NORMAL;
                bar.setContentViewVisibility(INVISIBLE);
                bar.setBgViewVisibility(View.VISIBLE);
                setCountTextVisibility(VISIBLE);
                SniffFloatBarPage.this.resetFloatBar(false);
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
        packUpAnimator.start();
    }

    @Override
    public boolean isDuringDrag() {
        return dragging;
    }

    public static void startExpandAnimation(SniffFloatBarPage page) {
        if (page.packUpAnimator != null && page.packUpAnimator.isRunning()) {
            page.packUpAnimator.end();
        }
        // barWidth is measured only once per collapsed cycle, from the container's width at the
        // moment this posted call runs.
        if (page.barWidth == 0) {
            page.barWidth = page.container.getMeasuredWidth();
        }
        page.expanded = true;
        Drawable bg = page.container.getBackground();
        SniffFloatBallWrapper ballWrapper = page.bar.getFloatBallWrapper();
        RelativeLayout.LayoutParams ballLayoutParams = (RelativeLayout.LayoutParams) ballWrapper.getLayoutParams();
        page.bar.setContentViewVisibility(VISIBLE);
        page.bar.setBgViewVisibility(View.GONE);
        page.setCountTextVisibility(View.GONE);
        float x0 = page.container.getTranslationX();
        int targetX;
        // targetX is how far the container slides left so the wider bar fits: barWidth minus
        // ballWidth, plus 4dp for SPEED and FREEZES, minus 6dp otherwise. E.g. barWidth 600px,
        // ball 246px, density 3: 354+12=366px, or 354-18=336px.
        if (page.floatBarStyle == FloatBarStyle.SPEED || page.floatBarStyle == FloatBarStyle.FREEZES) {
            targetX = (page.barWidth - page.ballWidth) + DimenUtil.dpToPx(4);
        } else {
            targetX = (page.barWidth - page.ballWidth) - DimenUtil.dpToPx(6);
        }
        page.expandAnimator = ValueAnimator.ofFloat(0, 1);
        page.expandAnimator.setDuration(300);
        page.expandAnimator.setInterpolator(new DecelerateInterpolator());
        page.expandAnimator.addUpdateListener(animation -> {
            final float factor = (float) animation.getAnimatedValue();
            bg.setAlpha((int) (255 * factor));
            page.bar.setTitleViewAlpha(factor);
            ballWrapper.setBallSize((int) (ResourceUtil.dpToPxF(24.0f) - ResourceUtil.dpToPxF(4.0f) * factor));
            ballLayoutParams.height = ballLayoutParams.width = (int) (ResourceUtil.dpToPxF(50.0f) - ResourceUtil.dpToPxF(10.0f) * factor);
            ballWrapper.setLayoutParams(ballLayoutParams);
            // The slide is applied whichever side the bar is docked on, moving left by
            // targetX*factor from x0.
            page.container.setTranslationX(x0 - targetX * factor);
        });
        page.expandAnimator.start();
    }

}
