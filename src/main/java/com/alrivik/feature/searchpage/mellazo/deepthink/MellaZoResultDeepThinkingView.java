/*
 * Shows the streamed progress of a deep-think request or of the view's other mode. It has a header
 * row with two stacked labels and an arrow, a scrollable thinking text with a side divider, and a
 * height-capped answer text. Callers reset it with startThinking, then pass each response to
 * bindResponse: status 0 streams text, status 1 completes and may auto-fold a second later, and
 * any other status shows failure text. Folding goes through setFoldedInner, which cross-fades the
 * labels, rotates the arrow, shifts the header and resizes the thinking area, either animated or
 * at once. dispatchDraw paints a rounded card behind the header and thinking area whose opacity
 * follows the primary label.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.mellazo2.base.MaxHeightNestedScrollView;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import com.alrivik.feature.mellazo2.widget.result.MellaZoResultLoadingView;
import com.alrivik.feature.mellazo2.widget.result.DeepThinkingCallbackHolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.List;

public class MellaZoResultDeepThinkingView extends LinearLayout {

    /**
     * Fully opaque while folded; secondaryLabel always gets the complementary alpha, so exactly
     * one label shows at the end of a fold.
     */
    private MellaZoDeepThinkIconTextView primaryLabel;
    private MellaZoDeepThinkIconTextView secondaryLabel;
    private View divider;

    private TextView answerText;
    private TextView thinkingText;
    private ImageView arrowView;
    /**
     * Starts as true because initViews folds the view without animation.
     */
    private boolean folded;

    private FrameLayout thinkingBlock;
    private FrameLayout headerLayout;
    private NestedScrollView contentScroll;
    private MaxHeightNestedScrollView answerScroll;
    /**
     * Created lazily by getFoldAnimator and reused for every fold.
     */
    @Nullable
    private ValueAnimator foldAnimator;

    private Paint backgroundPaint = new Paint();
    private RectF bounds = new RectF();
    private LinearLayout.LayoutParams contentParams;

    /**
     * True for deep thinking; only then can the block be toggled by tap, auto-folded or
     * auto-scrolled.
     */
    private boolean thinkingMode;
    /**
     * Set by a real scroll drag or a fold-toggle tap; it blocks the auto-scroll and auto-fold in
     * bindResponse. Reset by startThinking.
     */
    private boolean userScrolled;
    /**
     * The answer cap applied while the thinking block is expanded; it is recomputed in
     * onSizeChanged and zeroed by startThinking.
     */
    private int collapsedMaxHeight;
    /**
     * The last height of contentScroll seen while expanded, used as the end height of an unfold
     * animation.
     */
    private int expandedHeight;
    private static final int COLLAPSED_ROW_HEIGHT = DimenUtil.dpToPx(44);
    private OnFoldedCallback foldCallback;
    /**
     * Base top margin of the header; applyHeaderOffset subtracts four times the vertical offset
     * from it, so it replaces the 20dp margin set in initViews.
     */
    private static final int FOLD_TOP_OFFSET = DimenUtil.dpToPx(30);

    public MellaZoResultDeepThinkingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MellaZoResultDeepThinkingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MellaZoResultDeepThinkingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MellaZoResultDeepThinkingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Static accessors that let FoldToggleClickListener read and change private state.
     */
    static boolean isThinking(MellaZoResultDeepThinkingView view) {
        return view.thinkingMode;
    }

    static void setUserScrolled(MellaZoResultDeepThinkingView view, boolean userScrolled) {
        view.userScrolled = userScrolled;
    }

    /**
     * One 0 to 1 animator of 300 ms serves every fold; setFoldedInner clears its listeners before
     * each reuse.
     */
    private ValueAnimator getFoldAnimator() {
        if (foldAnimator == null) {
            foldAnimator = ValueAnimator.ofFloat(0, 1);
            foldAnimator.setDuration(300);
        }
        return foldAnimator;
    }

    /**
     * Builds the hierarchy: the header with both labels stacked at left and the arrow at right,
     * contentScroll holding thinkingBlock (divider plus thinkingText), and answerScroll holding
     * answerText. It then applies colors and folds without animation.
     */
    private void initViews() {
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        setOrientation(VERTICAL);

        headerLayout = new FrameLayout(getContext());
        headerLayout.setClipChildren(false);
        headerLayout.setClipToPadding(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COLLAPSED_ROW_HEIGHT);
        layoutParams.topMargin = DimenUtil.dpToPx(20);
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(20);
        addView(headerLayout, layoutParams);

        primaryLabel = new MellaZoDeepThinkIconTextView(getContext());
        secondaryLabel = new MellaZoDeepThinkIconTextView(getContext());
        FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.setMargins(DimenUtil.dpToPx(10), 0, 0, 0);
        textLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        headerLayout.addView(primaryLabel, textLayout);
        headerLayout.addView(secondaryLabel, textLayout);

        arrowView = new ImageView(getContext());
        arrowView.setPadding(DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), DimenUtil.dpToPx(10));
        FrameLayout.LayoutParams arrowLayout = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        arrowLayout.setMargins(DimenUtil.dpToPx(10), DimenUtil.dpToPx(4), DimenUtil.dpToPx(10), DimenUtil.dpToPx(4));
        arrowLayout.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        headerLayout.addView(arrowView, arrowLayout);

        // Flags userScrolled only when a drag passes the touch slop and the content can actually
        // scroll that way.
        contentScroll = new NestedScrollView(getContext()) {
            private float lastTouchY = 0f;

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the press position is stored, so dy is the total distance since
                        // ACTION_DOWN, not since the last move.
                        lastTouchY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dy = ev.getY() - lastTouchY;
                        if (Math.abs(dy) >= ViewConfiguration.getTouchSlop()) {
                            // A finger moving down (dy = +20) asks canScrollVertically(-20),
                            // meaning whether the content can still scroll toward its top.
                            if (contentScroll.canScrollVertically(0 - (int) dy)) {
                                userScrolled = true;
                            }
                        }
                        break;
                }
                return super.dispatchTouchEvent(ev);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (!isFolded()) {
                    MellaZoResultDeepThinkingView.this.expandedHeight = h;
                    // Free space inside this view below contentScroll minus 15dp, plus the
                    // parent's space below this view minus 22dp, floored at four answer lines.
                    // Example: (1000 - 600 - 45) + (2000 - 1200 - 66) = 1089px.
                    collapsedMaxHeight = Math.max(
                            (MellaZoResultDeepThinkingView.this.getMeasuredHeight() - contentScroll.getBottom() - DimenUtil.dpToPx(15))
                                    + ((ViewGroup) MellaZoResultDeepThinkingView.this.getParent()).getMeasuredHeight()
                                    - MellaZoResultDeepThinkingView.this.getBottom() - DimenUtil.dpToPx(22),
                            getFourLineHeight()
                    );
                    // A MAX_VALUE cap means the answer is currently uncapped, which happens after
                    // folding, so it is left alone.
                    if (answerScroll.getMaxHeight() != Integer.MAX_VALUE) {
                        answerScroll.setMaxHeight(collapsedMaxHeight);
                    }
                }
            }
        };
        contentScroll.setVerticalFadingEdgeEnabled(true);
        contentScroll.setFadingEdgeLength(DimenUtil.dpToPx(5));
        // The height and weight are overwritten by every fold: 0 height with weight 1 fills the
        // leftover space when expanded, and weight 0 collapses the area.
        contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.leftMargin = contentParams.rightMargin = DimenUtil.dpToPx(30);
        addView(contentScroll, contentParams);

        thinkingBlock = new FrameLayout(getContext());
        contentScroll.addView(thinkingBlock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        divider = new View(getContext());
        FrameLayout.LayoutParams dividerLayout = new FrameLayout.LayoutParams(DimenUtil.dpToPx(2), ViewGroup.LayoutParams.MATCH_PARENT);
        dividerLayout.topMargin = dividerLayout.bottomMargin = DimenUtil.dpToPx(4);
        thinkingBlock.addView(divider, dividerLayout);

        thinkingText = new TextView(getContext());
        thinkingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        thinkingText.setEllipsize(TextUtils.TruncateAt.END);
        thinkingText.setLineSpacing(ResourceUtil.dpToPxFloat(2), 1f);
        FrameLayout.LayoutParams thinkingLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thinkingLayout.leftMargin = DimenUtil.dpToPx(13);
        thinkingBlock.addView(thinkingText, thinkingLayout);

        answerScroll = new MaxHeightNestedScrollView(getContext());
        answerScroll.setVerticalFadingEdgeEnabled(true);
        answerScroll.setFadingEdgeLength(DimenUtil.dpToPx(5));
        // The initial 80dp cap lasts until the first fold sets the answer cap.
        answerScroll.setMaxHeight(DimenUtil.dpToPx(80));
        LayoutParams contentLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.leftMargin = contentLayout.rightMargin = DimenUtil.dpToPx(32);
        contentLayout.topMargin = DimenUtil.dpToPx(15);
        addView(answerScroll, contentLayout);

        answerText = new AppCompatTextView(getContext());
        answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        answerText.setEllipsize(TextUtils.TruncateAt.END);
        answerText.setLineSpacing(ResourceUtil.dpToPxFloat(2), 1f);
        answerScroll.addView(answerText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One listener serves both the arrow and the whole header row.
        FoldToggleClickListener foldToggleClickListener = new FoldToggleClickListener(this);
        arrowView.setOnClickListener(foldToggleClickListener);
        headerLayout.setOnClickListener(foldToggleClickListener);

        primaryLabel.getImageView().setImageDrawable(
                ResourceUtil.getTintedDrawable("mellazo_deepthink.png", ResourceUtil.getColor("Text_Black"))
        );
        primaryLabel.getTextView().setTextColor(
                ResourceUtil.getColor("Text_Black")
        );
        arrowView.setImageDrawable(
                ResourceUtil.getTintedDrawable("mellazo_down.png", ResourceUtil.getColor("Text_Black"))
        );
        backgroundPaint.setColor(ResourceUtil.getColor("OnPage_Bg_Grey"));
        secondaryLabel.getImageView().setImageDrawable(
                ResourceUtil.getColorDrawable("mellazo_deepthink.png", "Text_Grey1")
        );
        secondaryLabel.getTextView().setTextColor(
                ResourceUtil.getColor("Text_Grey1")
        );
        divider.setBackgroundColor(ResourceUtil.getColor("Line"));
        thinkingText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        answerText.setTextColor(ResourceUtil.getColor("Text_Black"));
        // Sets folded first and calls setFoldedInner directly, because setFolded would return
        // early once folded already equals true.
        setFoldedInner(folded = true, false);
    }

    /**
     * Each start value in the arrays below is read from the views' current state. An interrupted
     * animation therefore continues from where it stopped instead of jumping.
     */
    private void setFoldedInner(final boolean fold, boolean animTransform) {
        folded = fold;
        // The loading view is updated only while this view is visible, and the callback must be a
        // DeepThinkingCallbackHolder.
        if (foldCallback != null && getVisibility() == View.VISIBLE) {
            MellaZoResultLoadingView.applyLayoutState(
                    ((DeepThinkingCallbackHolder) foldCallback).loadingView,
                    fold,
                    animTransform
            );
        }
        final float[] alphas = {primaryLabel.getAlpha(), fold ? 1f : 0f};
        final float[] arrowRotations = {arrowView.getRotation(), fold ? -180f : 0f};
        final float[] leftOffsets = {arrowView.getTranslationX(), fold ? 0f : DimenUtil.dpToPx(10)};
        final float[] topOffsets = {headerLayout.getTranslationY(), fold ? 0 : DimenUtil.dpToPx(3)};
        // Goes from the current measured height to 0 when folding, or to expandedHeight when
        // unfolding.
        final int[] contentHeights = new int[]{contentScroll.getMeasuredHeight(), fold ? 0 : expandedHeight};

        Runnable onFoldingEnded = () -> {
            primaryLabel.setAlpha(alphas[1]);
            secondaryLabel.setAlpha(1f - alphas[1]);
            arrowView.setRotation(arrowRotations[1]);
            applyHeaderOffset(leftOffsets[1], topOffsets[1]);
            contentParams.height = 0;
            // Weight 1 with 0 height lets the LinearLayout give the expanded thinking area all
            // remaining space instead of a fixed pixel height.
            contentParams.weight = fold ? 0 : 1;
            contentScroll.requestLayout();
            // The answer is uncapped while folded; once expanded it is capped at the larger of
            // collapsedMaxHeight and four lines.
            answerScroll.setMaxHeight(fold ? Integer.MAX_VALUE : Math.max(collapsedMaxHeight, getFourLineHeight()));
            postInvalidate();
        };
        // Listeners are removed before cancel, because cancel fires onAnimationEnd and a stale end
        // runnable would otherwise apply the previous fold's final values.
        getFoldAnimator().removeAllListeners();
        getFoldAnimator().cancel();
        if (animTransform) {
            if (fold) {
                // When folding, the answer cap is lifted at the start so the answer can grow while
                // the thinking area shrinks; when unfolding, the cap is applied only at the end.
                answerScroll.setMaxHeight(Integer.MAX_VALUE);
            }
            // Each value is interpolated as start + (end - start) * fraction. For example,
            // unfolding from 0 to 600px is at 300px when the fraction is 0.5.
            getFoldAnimator().addUpdateListener(animation -> {
                float progress = animation.getAnimatedFraction();
                float alpha = alphas[0] + (alphas[1] - alphas[0]) * progress;
                primaryLabel.setAlpha(alpha);
                secondaryLabel.setAlpha(1f - alpha);
                applyHeaderOffset(
                        leftOffsets[0] + (leftOffsets[1] - leftOffsets[0]) * progress,
                        topOffsets[0] + (topOffsets[1] - topOffsets[0]) * progress
                );
                arrowView.setRotation(arrowRotations[0] + (arrowRotations[1] - arrowRotations[0]) * progress);
                contentParams.height = (int) (contentHeights[0] + (contentHeights[1] - contentHeights[0]) * progress);
                // Weight is forced to 0 during the animation so the explicit height drives the
                // layout.
                contentParams.weight = 0;
                contentScroll.requestLayout();
                postInvalidate();
            });
            getFoldAnimator().addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onFoldingEnded.run();
                }
            });
            getFoldAnimator().start();
        } else {
            onFoldingEnded.run();
        }
    }

    /**
     * Moves the labels left and the arrow right by the same offset. The header moves down by top
     * while its margin shrinks by four times top (truncated first), for a net rise of about 3 *
     * top. At top = 9px, the margin is 90 - 36 = 54px and the drawn top is 63px instead of 90px.
     */
    private void applyHeaderOffset(float offset, float top) {
        primaryLabel.setTranslationX(-offset);
        secondaryLabel.setTranslationX(-offset);
        arrowView.setTranslationX(offset);
        headerLayout.setTranslationY(top);
        ((MarginLayoutParams) headerLayout.getLayoutParams()).topMargin = FOLD_TOP_OFFSET - (int) top * 4;
        headerLayout.requestLayout();
    }

    /**
     * Four times the height of the first laid-out answer line; it falls back to 80dp when there is
     * no layout yet or the result is not positive.
     */
    private int getFourLineHeight() {
        int height = 0;
        if (answerText != null && answerText.getLayout() != null) {
            height = 4 * (
                    answerText.getLayout().getLineBottom(0) - answerText.getLayout().getLineTop(0)
            );
        }
        if (height <= 0) {
            height = DimenUtil.dpToPx(80);
        }
        return height;
    }

    private void setAnswerText(String text) {
        // Non-empty text is wrapped in curly quotes; empty or null text is passed through as it
        // is.
        text = !TextUtils.isEmpty(text) ? String.format("“%s”", text) : text;
        answerText.setText(text);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The card spans the header's margins and translation and extends down through the
        // thinking area's measured height.
        final MarginLayoutParams layoutParams = (MarginLayoutParams) headerLayout.getLayoutParams();
        bounds.left = layoutParams.leftMargin + headerLayout.getTranslationX();
        bounds.right = bounds.left + headerLayout.getMeasuredWidth();
        bounds.top = layoutParams.topMargin + headerLayout.getTranslationY();
        bounds.bottom = bounds.top + headerLayout.getMeasuredHeight() + contentScroll.getMeasuredHeight();
        // The card's alpha follows the primary label, so the card is fully drawn when folded and
        // gone when expanded. It is drawn before the children so it sits behind them.
        backgroundPaint.setAlpha((int) (255 * primaryLabel.getAlpha()));
        canvas.drawRoundRect(bounds, ResourceUtil.dpToPxFloat(12), ResourceUtil.dpToPxFloat(12), backgroundPaint);
        super.dispatchDraw(canvas);
    }

    public boolean isFolded() {
        // Autoboxing makes this the same as returning folded.
        return Boolean.TRUE.equals(folded);
    }

    /**
     * Resets all state for a new request. Both content areas are hidden until bindResponse
     * receives non-empty text.
     */
    public void startThinking(boolean deepThinking) {
        thinkingMode = deepThinking;
        userScrolled = false;
        collapsedMaxHeight = 0;
        primaryLabel.setTextWithDots(deepThinking ? "正在思考中" : "智能润色中", true);
        secondaryLabel.setTextWithDots(!thinkingMode ? "智能润色中" : "正在思考中", true);
        // INVISIBLE rather than GONE keeps the arrow's space in the header in the other mode.
        arrowView.setVisibility(!thinkingMode ? View.INVISIBLE : View.VISIBLE);
        thinkingText.setText("");
        contentScroll.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // Clearing both texts lets the failure branch of bindResponse tell whether this request
        // has shown anything yet.
        setAnswerText("");
        answerScroll.setVisibility(View.GONE);
        int color = ResourceUtil.getColor(deepThinking ? "Text_Black" : "Text_Grey1");
        primaryLabel.getImageView().setImageDrawable(
                ResourceUtil.getTintedDrawable("mellazo_deepthink.png", color)
        );
        primaryLabel.getTextView().setTextColor(color);
    }

    public void bindResponse(MellaZoDeepThinkResponse response) {
        // A null response or null data yields -1, which falls into the default failure branch.
        int status = response != null && response.data != null ? response.data.status : -1;
        switch (status) {
            case 0:
            case 1:
                // Only the first message is used; empty fields leave the previously shown text
                // untouched.
                List<MellaZoDeepThinkResponse.DTMessage> messages = response.data.messages;
                MellaZoDeepThinkResponse.DTMessage message = messages != null && !messages.isEmpty()
                        ? response.data.messages.get(0) : null;
                if (message != null) {
                    String thinkingContent = MellaZoUtils.sanitizeText(message.thinking);
                    String text = MellaZoUtils.sanitizeText(message.content);
                    if (!TextUtils.isEmpty(thinkingContent)) {
                        contentScroll.setVisibility(View.VISIBLE);
                        thinkingText.setText(thinkingContent);
                        thinkingText.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        answerScroll.setVisibility(View.VISIBLE);
                        setAnswerText(text);
                    }
                }

                if (status == 1) {
                    primaryLabel.setTextWithDots(thinkingMode ? "思考完成" : "润色完成", false);
                    secondaryLabel.setTextWithDots(!thinkingMode ? "润色完成" : "思考完成", false);
                    // The check runs when the delay ends, so a tap or drag during that second, or
                    // a switch out of deep-thinking mode, prevents the auto-fold.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (thinkingMode && !userScrolled) {
                                setFolded(true, true);
                            }
                        }
                    }, 1000);
                } else {
                    primaryLabel.setTextWithDots(thinkingMode ? "正在思考中" : "智能润色中", true);
                    secondaryLabel.setTextWithDots(!thinkingMode ? "智能润色中" : "正在思考中", true);
                }
                if (thinkingMode && !userScrolled) {
                    // Scrolling by the full text height keeps the newest thinking line in view,
                    // since the scroll position is clamped to the content.
                    contentScroll.scrollTo(0, thinkingText.getMeasuredHeight());
                }
                break;
            case 2:
            default:
                // Status 2 gets a fixed message. Other statuses get a failure label when the
                // network is connected and no thinking text arrived, and an interruption label
                // otherwise.
                primaryLabel.setTextWithDots(getStatusText(true, status), false);
                secondaryLabel.setTextWithDots(getStatusText(false, status), false);
                // Only when nothing was shown, and the status is not 3, the original query is
                // shown uncapped as the answer and the thinking block collapses. Here response is
                // non-null, but mellaZoUrlQueryParams is dereferenced unchecked.
                if (TextUtils.isEmpty(answerText.getText()) && TextUtils.isEmpty(thinkingText.getText())) {
                    if (response != null && status != 3) {
                        setAnswerText(response.mellaZoUrlQueryParams.getQ());
                        answerScroll.setMaxHeight(Integer.MAX_VALUE);
                        answerScroll.setVisibility(View.VISIBLE);
                        contentScroll.setVisibility(View.GONE);
                        contentParams.height = 0;
                        contentParams.weight = 0;
                        // Zeroing expandedHeight makes any later unfold animate the thinking area
                        // to zero height.
                        expandedHeight = 0;
                        contentScroll.requestLayout();
                    }
                }
                break;
        }
    }

    /**
     * Returns early when the view is already in the requested state, so repeated calls do not
     * restart the animation.
     */
    public void setFolded(boolean fold, boolean animTransform) {
        if (this.folded == fold) {
            return;
        }
        setFoldedInner(fold, animTransform);
    }

    public void setOnFoldedCallback(OnFoldedCallback onFoldedCallback) {
        foldCallback = onFoldedCallback;
    }

    private String getStatusText(boolean main, int status) {
        if (status == 2) {
            return thinkingMode ? "思考失败，将使用原始Prompt生成..." : "润色失败，将使用原始Prompt生成...";
        }
        return NetworkUtil.isNetworkConnected() && TextUtils.isEmpty(thinkingText.getText())
                ? (thinkingMode ? "思考失败" : "润色失败")
                : (thinkingMode ? "思考中断" : "润色中断");
    }

    /**
     * Has no methods; setFoldedInner casts the registered instance to DeepThinkingCallbackHolder
     * to reach its loading view.
     */
    public interface OnFoldedCallback {
    }

    /** Told when the thinking block has been hidden after folding, with the deep-think request still pending. */
    public interface MellaZoDeepThinkingCallBack {
        void onAnimHidded(boolean pendingDeepThink);
    }
}
