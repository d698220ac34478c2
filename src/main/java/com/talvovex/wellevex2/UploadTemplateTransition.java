/*
 * Animates the upload widget's two item views and the template widget from a snapshot of their
 * current layout to a target layout computed for a panel mode. startTransition cancels any running
 * animation and snapshots the views. It computes the target and then either runs a 400 ms 0→1
 * animator, each frame linearly interpolating sizes, margins, rotation, alpha, corner radius,
 * inner scale and translation, or applies the end state at once. While a transition is the current
 * one, it listens for keyboard-height events and then either retargets its end state or restarts
 * from the views' present frame. Scroll, click and touch-area settings are applied only when
 * progress reaches 1.
 */
package com.talvovex.wellevex2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.anim.easing.EaseOutQuintInterpolator;
import app.keyboard.StatusBarHelper;
import app.keyboard.TextMeasureUtils;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import analytics.EventListener2;
import analytics.EventRegistry;

import cms.PelreTo;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexSizeUtils;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadItemView;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.input.InputUtils;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger.MellaZoPanelMode;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.ui.ViewHelper;

/**
 * One instance serves one tab. The animator field is replaced on each startTransition, so only the
 * newest transition's listeners drive the views.
 */
public class UploadTemplateTransition {

    /**
     * Non-static so it can read the outer animator and call startTransition. It holds the start
     * and end snapshots for one run plus the last keyboard height it saw.
     */
    class SoftInputTransition implements EventListener2 {
        LayoutState startState;
        LayoutState endState;
        boolean animate;
        MellaZoPanelMode mode;

        SoftInputTransition(MellaZoPanelMode mode, boolean animate) {
            this.mode = mode;
            this.animate = animate;
            // The start snapshot is taken before the target is computed. Both stay fixed for the
            // run unless onEvent replaces endState.
            startState = captureCurrentState();
            endState = computeTargetState(mode);
            // Seeds the last-known height from a settings int under a fixed key, 0 when absent, so
            // an event repeating that value is ignored.
            softInputHeight = SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69", 0);
            // Mini mode never listens, since its target (see computeAvailableHeight) never reads
            // the keyboard height. Other modes listen only while the remote boolean, which
            // defaults to true, allows it.
            listening = mode != MellaZoPanelMode.MINI_MODE && PelreTo.getBoolean("as_home_create_panel_open_update_kb", true);
            if (listening) {
                // A superseded transition is muted through the listening flag that startTransition
                // clears, not through this registration.
                EventRegistry.instance.addListener("as_updateSoftInputHeight", this);
            }
        }

        /**
         * Compared with each event payload so that only a real change of height triggers work.
         */
        private int softInputHeight;
        /**
         * Cleared by startTransition when a newer transition takes over, which makes this
         * instance's onEvent do nothing.
         */
        private boolean listening;

        @Override
        public void onEvent(@NonNull String eventId, @Nullable Object data) {
            // Event ids match regardless of case. Payloads that are not Integer, including null,
            // are dropped.
            if ("as_updateSoftInputHeight".equalsIgnoreCase(eventId)) {
                if (!(data instanceof Integer)) {
                    return;
                }
                if (listening) {
                    int newInput = (Integer) data;
                    if (softInputHeight != newInput) {
                        softInputHeight = newInput;
                        // 动画前段只更新目标状态，否则重新开始过渡
                        if (animator.isRunning()) {
                            // getAnimatedValue returns the eased fraction, so 0.6 is measured on
                            // the curve, not on elapsed time. Swapping endState works mid-run
                            // because every frame reads transition.endState afresh: at 0.3 the
                            // next frame heads toward the new target.
                            if ((Float) animator.getAnimatedValue() < 0.6f) {
                                endState = computeTargetState(mode);
                            } else {
                                // Late in the run a restart snapshots the current frame as the new
                                // start. The new SoftInputTransition replaces this one and clears
                                // its listening flag.
                                startTransition(mode, animate);
                            }
                        } else {
                            // Not running means the animation finished or was applied without
                            // animating, because the non-animated path never starts the animator,
                            // so a fresh transition begins from the current views.
                            startTransition(mode, animate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds one snapshot of the widget translation, the two item frames and the three template
     * alphas. The same type carries both the captured start and the computed target.
     */
    static class LayoutState {
        int width;
        int height;
        float translationX;
        float translationY;

        /**
         * Drives uploadWidget.firstItemView, while closeButtonState below drives secondItemView.
         */
        ViewLayoutState uploadItemState = new ViewLayoutState();
        ViewLayoutState closeButtonState = new ViewLayoutState();
        float templateAlpha;
        float textLayoutAlpha;
        float imageLayoutAlpha;

        /**
         * Per-item frame plus the visual values handed to applyAnimationFrame. Alpha, closeAlpha
         * and innerScale default to 1, so an untouched state means fully visible and unscaled,
         * while radius and rotation default to 0.
         */
        static class ViewLayoutState {
            int width;
            int height;
            int leftMargin;
            float rotation;
            float alpha = 1f;
            float radius;
            float closeAlpha = 1f; // 关闭按钮的透明度
            float innerScale = 1f; // 内部缩放比例
        }
    }

    private WelleVex2UploadWidget uploadWidget;

    private WelleVex2TemplateWidget templateWidget;
    /**
     * Always created as ofFloat(0, 1), so onEvent can cast its animated value to Float.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    /**
     * Kept only so the next startTransition can mute this transition's listener.
     */
    private SoftInputTransition currentTransition;

    public UploadTemplateTransition(WelleVex2UploadWidget uploadWidget, WelleVex2TemplateWidget templateWidget) {
        this.uploadWidget = uploadWidget;
        this.templateWidget = templateWidget;
    }


    /**
     * Writes one frame, each value being start + (end - start) * progress; translationY from 0 to
     * 300 at 0.5 gives 150. Final-state settings run only at exactly 1f, which the end listener
     * passes.
     */
    private void applyInterpolatedState(SoftInputTransition transition, float progress) {
        interpolateItem(uploadWidget.firstItemView, transition.startState.uploadItemState,
                transition.endState.uploadItemState, progress);
        interpolateItem(uploadWidget.secondItemView, transition.startState.closeButtonState,
                transition.endState.closeButtonState, progress);

        float translationX = transition.startState.translationX + (transition.endState.translationX
                - transition.startState.translationX) * progress;
        float translationY = transition.startState.translationY + (transition.endState.translationY
                - transition.startState.translationY) * progress;
        uploadWidget.setTranslationX(translationX);
        uploadWidget.setTranslationY(translationY);

        // Exact float comparison. This block can run on the last update frame and again from the
        // end callback.
        if (progress == 1f) {
            // Scrolling needs a non-null, non-mini, hide-keyboard mode and more than one file
            // item.
            uploadWidget.setScrollEnable(transition.mode != MellaZoPanelMode.MINI_MODE
                    && transition.mode != null && transition.mode.getHideKeyboardStyle() &&
                    uploadWidget.getFileItems().size() > 1);
            uploadWidget.setLayoutClickable(transition.mode != MellaZoPanelMode.MINI_MODE
                    && uploadWidget.getFileItems().size() > 1);

            // 最终状态时扩大可触摸区域
            int touchExpand = transition.mode != MellaZoPanelMode.MINI_MODE &&
                    uploadWidget.getFileItems().size() == 1
                    ? DimenUtil.dpToPx(20) : 0;
            // With exactly one item outside mini mode, the second view gets 20 dp of extra touch
            // area on each side; otherwise 0 is passed.
            ViewHelper.expandTouchArea(uploadWidget.secondItemView, touchExpand, touchExpand, touchExpand,
                    touchExpand);
        }

        // 模板控件动画处理
        float tplAlpha = transition.startState.templateAlpha + (transition.endState.templateAlpha
                - transition.startState.templateAlpha) * progress;
        // The template widget's own alpha fades alongside its two inner layouts.
        templateWidget.setAlpha(tplAlpha);

        // 图片展示容器
        float imgAlpha =
                transition.startState.imageLayoutAlpha + (transition.endState.imageLayoutAlpha - transition.startState.imageLayoutAlpha) * progress;
        templateWidget.getImageLayout().setAlpha(imgAlpha);
        MarginLayoutParams layoutParams =
                (MarginLayoutParams) templateWidget.getImageLayout().getLayoutParams();
        // ai_video slides the image layout off with a negative bottom margin: height 200 at alpha
        // 0.25 gives -150. Other panels shrink the height instead: 200 * 0.25 = 50.
        if ("ai_video".equals(templateWidget.getPanelType())) {
            int bottomMargin = (int) (-templateWidget.getImageLayoutHeight() * (1f - imgAlpha));
            // Relayout is requested only when the value changes. Null layout params skip the
            // sizing, but the alpha above still applies.
            if (layoutParams != null && layoutParams.bottomMargin != bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                templateWidget.getImageLayout().requestLayout();
            }
        } else {
            int marginHeight = (int) (templateWidget.getImageLayoutHeight() * imgAlpha);
            if (layoutParams != null && layoutParams.height != marginHeight) {
                layoutParams.height = marginHeight;
                templateWidget.getImageLayout().requestLayout();
            }
        }

        // 文本展示容器
        float textAlpha =
                transition.startState.textLayoutAlpha + (transition.endState.textLayoutAlpha - transition.startState.textLayoutAlpha) * progress;
        templateWidget.getTextLayout().setAlpha(textAlpha);
        MarginLayoutParams textLayoutParams =
                (MarginLayoutParams) templateWidget.getTextLayout().getLayoutParams();
        // Collapses the text layout by its own height as it fades: height 80 gives -80 at alpha 0
        // and 0 at alpha 1.
        int textMarginScall = (int) (-templateWidget.getTextLayoutHeight() * (1f - textAlpha));
        if (textLayoutParams != null && textLayoutParams.bottomMargin != textMarginScall) {
            textLayoutParams.bottomMargin = textMarginScall;
            templateWidget.getTextLayout().requestLayout();
        }

    }

    /**
     * Interpolates one item's frame. The int casts truncate, so width 100→147 at 0.5 gives 123.
     * Layout params must be MarginLayoutParams or the cast throws.
     */
    private void interpolateItem(WelleVex2UploadItemView itemView, LayoutState.ViewLayoutState start,
                                 LayoutState.ViewLayoutState end, float progress) {
        int width = (int) (start.width + (end.width - start.width) * progress);
        int height = (int) (start.height + (end.height - start.height) * progress);
        int leftMargin = (int) (start.leftMargin + (end.leftMargin - start.leftMargin) * progress);

        MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();
        // Comparing first avoids a layout pass on frames where the truncated values did not move.
        if (layoutParams.width != width || layoutParams.height != height || layoutParams.leftMargin != leftMargin) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.leftMargin = leftMargin;
            itemView.requestLayout();
        }

        itemView.setRotation(start.rotation + (end.rotation - start.rotation) * progress);
        itemView.setAlpha(start.alpha + (end.alpha - start.alpha) * progress);
        float radius = start.radius + (end.radius - start.radius) * progress;
        float closeAlpha = start.closeAlpha + (end.closeAlpha - start.closeAlpha) * progress;
        float innerScale = start.innerScale + (end.innerScale - start.innerScale) * progress;
        // Radius, close alpha and inner scale reach the item view in one call per frame, not
        // through layout params.
        itemView.applyAnimationFrame(radius, closeAlpha, innerScale);
    }

    /**
     * 根据模式和键盘状态计算可用高度
     * 非 MINI_MODE 且非隐藏键盘样式时，扣除键盘高度
     */
    private int computeAvailableHeight(MellaZoPanelMode mode) {
        // Keyboard height is subtracted only for a non-null, non-mini mode that is not in
        // hide-keyboard style.
        boolean isOperatingState = MellaZoPanelMode.MINI_MODE != mode && mode != null && !mode.getHideKeyboardStyle();
        AbsWindow panelWindow = (AbsWindow) TextMeasureUtils.findOfType(WelleVexHelper.queryPanelLayer(uploadWidget),
                AbsWindow.class);

        // Before the panel window is measured, the result is based on the screen height.
        int panelHeight = panelWindow != null && panelWindow.getMeasuredHeight() > 0
                ? panelWindow.getMeasuredHeight()
                : ScreenUtil.screenHeight;
        int statusHeight = StatusBarHelper.getStatusBarHeight();
        // Example with panel 2000 px, status bar 80 px and 60 dp = 180 px: 2000 - 80 - 180 = 1740.
        int maxUploadHeight = panelHeight - statusHeight - DimenUtil.dpToPx(60);
        // A null mode also takes this branch, using the corner radius for non-hide style and no
        // keyboard height.
        if (MellaZoPanelMode.MINI_MODE != mode) {
            return maxUploadHeight - DimenUtil.dpToPx(122) -
                    (WelleVexSizeUtils.getCornerRadius(mode != null && mode.getHideKeyboardStyle())
                            + (isOperatingState ? InputUtils.getSavedKeyboardHeight() : 0));
        }
        // Mini mode reserves 102 dp plus the default bottom margin and ignores the keyboard.
        return maxUploadHeight - DimenUtil.dpToPx(102) - WelleVexSizeUtils.getDefaultMarginBottom();
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise snap the old target into place.
     */
    public void startTransition(MellaZoPanelMode panelMode, boolean animate) {
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // A fresh animator per run means onEvent's isRunning reflects only this run.
        animator = ValueAnimator.ofFloat(0, 1);
        if (currentTransition != null) {
            currentTransition.listening = false;
        }
        // Constructing the transition captures the views now, so an interrupted animation
        // continues from wherever they stand.
        SoftInputTransition transition = new SoftInputTransition(panelMode, animate);
        currentTransition = transition;
        AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                applyInterpolatedState(transition, 1f);
            }
        };
        // Without animation, the end state is applied synchronously through the same listener. The
        // null Animator it receives is never read.
        if (animate) {
            animator.addListener(endListener);
            animator.addUpdateListener(value -> applyInterpolatedState(transition, (Float) value.getAnimatedValue()));
            // Both branches use 400 ms with an ease-out-quint curve.
            if (panelMode != MellaZoPanelMode.FULL_MODE) {
                animator.setDuration(400);
                animator.setInterpolator(new EaseOutQuintInterpolator());
            } else {
                animator.setDuration(400);
                animator.setInterpolator(new EaseOutQuintInterpolator());
            }
            animator.start();
        } else {
            endListener.onAnimationEnd(null);
        }
    }

    /**
     * Builds the target from live data: the file item count, measured container sizes and template
     * content. isSingleMode covers both 0 and 1 items.
     */
    public LayoutState computeTargetState(MellaZoPanelMode panelMode) {
        LayoutState state = new LayoutState();
        int itemCount = uploadWidget.getFileItems().size();
        boolean templateShow = false;
        boolean isSingleMode = itemCount <= 1;
        int gap = DimenUtil.dpToPx(2);

        // 收起态
        if (panelMode == MellaZoPanelMode.MINI_MODE) {
            state.closeButtonState.width = DimenUtil.dpToPx(42) + gap;
            state.closeButtonState.height = DimenUtil.dpToPx(56) + gap;
            // Pulls the second view left over the first; at density 2 its width is 84 + 4 = 88 px,
            // giving a margin of -88 + 22 = -66 px.
            state.closeButtonState.leftMargin = -state.closeButtonState.width + DimenUtil.dpToPx(11);
            state.closeButtonState.rotation = isSingleMode ? 0 : 5;
            state.closeButtonState.alpha = isSingleMode ? 0f : 1f;

            state.uploadItemState.width = DimenUtil.dpToPx(45) + gap;
            state.uploadItemState.height = DimenUtil.dpToPx(60) + gap;
            state.uploadItemState.leftMargin = 0;
            state.uploadItemState.rotation = isSingleMode ? 0 : -5;
            state.uploadItemState.alpha = 1f;
            state.uploadItemState.radius = state.closeButtonState.radius = DimenUtil.dpToPx(8);
            state.closeButtonState.innerScale = 0.667f;
            state.uploadItemState.innerScale = 0.667f;
            state.closeButtonState.closeAlpha = 0f;
            state.uploadItemState.closeAlpha = 0f;

            // 计算整体宽高
            int[] contentSize = measureContentSize(state);
            // Clamped so the widget never exceeds the container width.
            state.width = Math.min(contentSize[0], getContainerWidth());
            state.height = contentSize[1];

            float halfGap = gap / 2;
            // Shifts the widget from centered toward the left edge: back by half the container,
            // forward by half its own width, minus paddings and half the gap, plus 28 dp.
            state.translationX = -getContainerWidth() / 2f + state.width / 2f - uploadWidget.getPaddingLeft()
                    - uploadWidget.getLayout().getPaddingLeft() - halfGap + DimenUtil.dpToPx(28);
            // Pushes the widget down by half the available height plus half its own height,
            // adjusted by paddings and 10 dp, so it sits low in the panel.
            state.translationY = computeAvailableHeight(panelMode) / 2f + state.height / 2f
                    - uploadWidget.getPaddingTop() - uploadWidget.getLayout().getPaddingTop() - halfGap
                    + templateWidget.getPaddingTop() / 2f - DimenUtil.dpToPx(10);
        } else {
            int rawItemHeight;
            // The item height comes from one of three sources: in hide-keyboard style, available
            // height minus 250 dp; when the settings int is not positive, a fixed 176 dp;
            // otherwise, available height minus 85 dp.
            if (panelMode != null && panelMode.getHideKeyboardStyle()) {
                int availableHeight = computeAvailableHeight(panelMode);
                rawItemHeight = availableHeight - DimenUtil.dpToPx(250);
            } else if (SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69", 0) <= 0) {
                rawItemHeight = DimenUtil.dpToPx(176);
            } else {
                int availableHeight = computeAvailableHeight(panelMode) - DimenUtil.dpToPx(75);
                int cornerGap = DimenUtil.dpToPx(10);
                rawItemHeight = availableHeight - cornerGap;
            }
            // Keeps a 3:4 aspect ratio. At density 3 in a 1080 px container the maximum width is
            // 1080 - 432 = 648, so raw 400 gives 300 × 400, while raw 1000 exceeds it and becomes
            // 648 × 864.
            int width = (int) (rawItemHeight * 0.75f);
            int maxWidth = getContainerWidth() - DimenUtil.dpToPx(72) * 2;
            // Height never drops below 60 dp, whichever branch produced it.
            int height = Math.max(width > maxWidth ? (int) (maxWidth / 0.75f) : rawItemHeight, DimenUtil.dpToPx(60));
            width = (int) (height * 0.75f);
            if (isSingleMode) {
                // With a single item the second view becomes a 48 dp square instead of a full-size
                // card.
                state.closeButtonState.height = state.closeButtonState.width = DimenUtil.dpToPx(48);
            } else {
                state.closeButtonState.height = height + gap;
                state.closeButtonState.width = width + gap;
            }

            state.closeButtonState.leftMargin = DimenUtil.dpToPx(12);
            // The second view shows only with at least one item, and only when the panel is not
            // ai_image or isDoubleSamplesEnabled returns true.
            state.closeButtonState.alpha = itemCount != 0 && (!"ai_image".equals(uploadWidget.getPanelType())
                    || WelleVexHelper.isDoubleSamplesEnabled()) ? 1f : 0f; // 无素材时关闭按钮完全透明

            state.uploadItemState.height = height + gap;
            state.uploadItemState.width = width + gap;
            // With one item and a second view that is not GONE, the first item starts after the 48
            // dp square and its 12 dp margin; otherwise it starts at 0.
            state.uploadItemState.leftMargin = uploadWidget.secondItemView.getVisibility() == View.GONE
                    || !isSingleMode ? 0 : (state.closeButtonState.width + state.closeButtonState.leftMargin);
            state.uploadItemState.alpha = 1f;

            // 非收起态：旋转复位、关闭按钮透明度、缩放、圆角
            state.closeButtonState.rotation = 0;
            state.uploadItemState.rotation = 0;
            state.closeButtonState.closeAlpha = 1f;
            state.uploadItemState.closeAlpha = 1f;
            // Items held at the 60 dp floor get an 8 dp radius and 0.667 inner scale, matching the
            // mini thumbnails.
            boolean isSmallItem = height <= DimenUtil.dpToPx(60);
            state.uploadItemState.radius = isSmallItem ? DimenUtil.dpToPx(8) : DimenUtil.dpToPx(12);
            state.closeButtonState.radius = isSmallItem ? DimenUtil.dpToPx(8) : DimenUtil.dpToPx(12);
            float toOneScale = isSmallItem ? 0.667f : 1f;
            state.closeButtonState.innerScale = toOneScale;
            state.uploadItemState.innerScale = toOneScale;
            // 计算整体宽高
            int[] contentSize = measureContentSize(state);
            state.width = Math.min(contentSize[0], getContainerWidth());
            state.height = contentSize[1];
            // Outside mini mode the widget sits at its laid-out position.
            state.translationX = 0;
            state.translationY = 0;
        }

        if (panelMode == MellaZoPanelMode.FULL_MODE || panelMode == MellaZoPanelMode.HALF_MODE) {
            // A remote int, default 1, picks the rule: any file item at all, or else exactly one
            // item of type 3.
            boolean isRecoMode = PelreTo.getInt("as_create_panel_reco_template", 1) == 1;
            templateShow =
                    isRecoMode ? !uploadWidget.getFileItems().isEmpty() : uploadWidget.getFileItemsByType(3).size() == 1;
        }
        // 模板相关
        state.imageLayoutAlpha =
                templateShow && templateWidget.getImageLayout().hasItems() && panelMode.getHideKeyboardStyle()
                        ? 1f : 0;
        // Text shows when the template is shown and has content. The image layout above also needs
        // hide-keyboard style, and its panelMode call never sees null because templateShow is set
        // only for FULL or HALF.
        state.textLayoutAlpha =
                templateShow && templateWidget.getTextLayout().hasContent() ? 1f : 0;
        // 任一布局可见时显示模板控件
        state.templateAlpha = state.imageLayoutAlpha == 1f || state.textLayoutAlpha == 1f ? 1f : 0f;

        return state;
    }

    //容器尺寸
    private int getContainerWidth() {
        // Prefers the parent's measured width, then the panel window's, then the screen width.
        AbsWindow panelWindow = (AbsWindow) TextMeasureUtils.findOfType(WelleVexHelper.queryPanelLayer(uploadWidget),
                AbsWindow.class);
        if (uploadWidget.getParent() != null && ((View) uploadWidget.getParent()).getMeasuredWidth() > 0) {
            return ((View) uploadWidget.getParent()).getMeasuredWidth();
        }
        int containerWidth = panelWindow != null && panelWindow.getMeasuredWidth() > 0
                ? panelWindow.getMeasuredWidth()
                : ScreenUtil.screenWidth;
        return containerWidth;
    }

    /**
     * 根据 LayoutState 计算 uploadWidget 的完整尺寸（width, height）
     */
    private int[] measureContentSize(LayoutState state) {
        // Sums the first item's frame and both padding pairs, then adds the second view's frame
        // unless it is GONE. The negative mini margin shrinks the total: 94 + 88 - 66 = 116 px at
        // density 2. Height uses the first item only.
        LayoutState.ViewLayoutState uploadState = state.uploadItemState;
        int contentWidth = uploadState.width + uploadState.leftMargin
                + uploadWidget.getPaddingLeft() + uploadWidget.getPaddingRight()
                + uploadWidget.getLayout().getPaddingLeft() + uploadWidget.getLayout().getPaddingRight();
        if (uploadWidget.secondItemView.getVisibility() != View.GONE) {
            LayoutState.ViewLayoutState closeState = state.closeButtonState;
            contentWidth += closeState.width + closeState.leftMargin;
        }

        int contentHeight = state.uploadItemState.height;
        int contentHeightWithPadding = contentHeight + uploadWidget.getPaddingTop() + uploadWidget.getPaddingBottom()
                + uploadWidget.getLayout().getPaddingTop() + uploadWidget.getLayout().getPaddingBottom();
        return new int[]{contentWidth, contentHeightWithPadding};
    }

    /**
     * Reads live values, so a restart begins at the current mid-animation frame. Widths and
     * heights come straight from layout params and may be negative constants such as MATCH_PARENT.
     */
    public LayoutState captureCurrentState() {
        LayoutState state = new LayoutState();
        LayoutState.ViewLayoutState topItemFrame = captureItemState(uploadWidget.firstItemView);
        state.uploadItemState = topItemFrame;
        LayoutState.ViewLayoutState bottomItemFrame = captureItemState(uploadWidget.secondItemView);
        state.closeButtonState = bottomItemFrame;

        state.translationX = uploadWidget.getTranslationX();
        state.translationY = uploadWidget.getTranslationY();
        state.width = uploadWidget.getLayoutParams().width;
        state.height = uploadWidget.getLayoutParams().height;

        // Current alphas become the start values, so a fade in progress resumes from where it
        // stands.
        state.templateAlpha = templateWidget.getAlpha();
        state.imageLayoutAlpha = templateWidget.getImageLayout().getAlpha();
        state.textLayoutAlpha = templateWidget.getTextLayout().getAlpha();
        return state;
    }

    /**
     * 捕获单个 item 的 frame + 视觉状态到 ViewLayoutState
     */
    private LayoutState.ViewLayoutState captureItemState(WelleVex2UploadItemView itemView) {
        // Values are taken from the same params that interpolateItem writes, so the next run
        // starts exactly at the last frame drawn.
        MarginLayoutParams layoutParams = (MarginLayoutParams) itemView.getLayoutParams();
        LayoutState.ViewLayoutState state = new LayoutState.ViewLayoutState();
        state.width = layoutParams.width;
        state.height = layoutParams.height;
        state.leftMargin = layoutParams.leftMargin;
        state.rotation = itemView.getRotation();
        state.alpha = itemView.getAlpha();

        state.radius = itemView.getRadius();
        state.closeAlpha = itemView.getCloseAlpha();
        state.innerScale = itemView.getInnerScale();
        return state;
    }

}
