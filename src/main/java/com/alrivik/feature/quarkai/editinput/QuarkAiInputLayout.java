/*
 * Hosts a bottom-anchored input panel and moves it by animating the container's bottom margin.
 * Callers move it with showAtBottomMargin, or collapse it with onKeyboardStateChanged. Every move
 * goes through animateBottomMargin, which cancels any earlier animation and records in expanded
 * whether the move is an expanding one. showKeyboard opens the soft keyboard through an invisible
 * one-pixel EditText. When an expanding animation ends, that field is hidden and either a queued
 * move runs or focus passes to the real text box. A collapsing animation ends by calling the exit
 * listener, and sent text goes to the upload listener.
 */
package com.alrivik.feature.quarkai.editinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import message.EventDispatcher;
import message.MessageIds;

public class QuarkAiInputLayout extends FrameLayout {
    private LinearLayout container;
    private QuarkAiInputTextBox inputBox;
    private EditText hiddenEditText;
    private ValueCallback<String> uploadListener;
    private ValueCallback<Void> exitListener;
    /**
     * True while the panel is placed for the keyboard. It is set at the start of each
     * animateBottomMargin call and cleared by dismissInput, and the click listener and
     * showAtBottomMargin read it.
     */
    private boolean expanded;
    /**
     * Resting bottom margin that onKeyboardStateChanged animates back to: 16dp in portrait, 2dp in
     * landscape.
     */
    private final int collapsedMargin;
    /**
     * The single margin animation, if any. Each animateBottomMargin call cancels and replaces it,
     * so at most one runs at a time.
     */
    private ValueAnimator animator = null;
    private TextView welcomeText;
    /**
     * A move that showAtBottomMargin queues while an expanding animation runs. The end of that
     * expanding animation runs it and then clears it.
     */
    private Runnable pendingAction;

    public QuarkAiInputLayout(Context context) {
        super(context);

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        if (!ScreenInfo.isLandscape((Activity) context)) {
            int screenWidth = ResourceUtil.screenWidth;
            collapsedMargin = DimenUtil.dpToPx(16.0f);
        } else {
            int screenWidth = ResourceUtil.screenWidth;
            collapsedMargin = DimenUtil.dpToPx(2f);
        }

        int dp22 = DimenUtil.dpToPx(22.0f);
        int dp20 = DimenUtil.dpToPx(20f);

        // Inner frame holding both the visible container and the hidden field. It also receives
        // the outside clicks that dismiss the input.
        FrameLayout layout = new FrameLayout(getContext());

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER | Gravity.BOTTOM);

        welcomeText = new TextView(getContext());
        welcomeText.setText("欢迎使用，你可以问我任何问题");
        welcomeText.setTextColor(ResourceUtil.getColor("Text_Black"));
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        container.addView(welcomeText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        inputBox = new QuarkAiInputTextBox(getContext());
        inputBox.setOnUploadListener(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (uploadListener != null) {
                    uploadListener.onReceiveValue(value);
                }
                // Clearing happens after the callback, so the box is emptied even when no upload
                // listener is set.
                inputBox.setText("");
            }
        });
        LinearLayout.LayoutParams textBoxParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textBoxParams.leftMargin = dp20;
        textBoxParams.rightMargin = dp20;
        textBoxParams.topMargin = dp22;
        textBoxParams.bottomMargin = DimenUtil.dpToPx(8.0f);
        container.addView(inputBox, textBoxParams);

        layout.addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Transparent focus target used by showKeyboard. Its one-pixel height keeps it out of
        // sight while it can still take focus.
        hiddenEditText = new EditText(getContext());
        hiddenEditText.setAlpha(0);
        layout.addView(hiddenEditText, LayoutParams.MATCH_PARENT, 1);

        layout.setOnClickListener(new InputLayoutClickListener(this));
        inputBox.refreshSendButton();
        inputBox.setActiveTextColor(ResourceUtil.getColor("default_maintext_gray"));
        inputBox.setBackgroundDrawable(null);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * These static accessors let the package-private click listener read this class's private
     * state.
     */
    static boolean isExpanded(QuarkAiInputLayout layout) {
        return layout.expanded;
    }

    static ValueAnimator getAnimator(QuarkAiInputLayout layout) {
        return layout.animator;
    }

    /** Clears the text left in the input box, so a reopened panel starts empty. */
    public void resetInput() {
        inputBox.setText("");
    }

    /** Same as {@link #dismissInput()}. */
    public void hideKeyboard() {
        dismissInput();
    }

    /** Same as {@link #onKeyboardStateChanged(boolean, boolean)}. */
    public void updateState(boolean keyboardVisible, boolean keepPosition) {
        onKeyboardStateChanged(keyboardVisible, keepPosition);
    }

    /** Same as {@link #showAtBottomMargin(int, boolean)}. */
    public void updateOffset(int distanceToBottom, boolean withKeyboard) {
        showAtBottomMargin(distanceToBottom, withKeyboard);
    }

    public void dismissInput() {
        // Only the flag, focus and soft input change here. The margin stays where it is and no
        // exit listener fires.
        expanded = false;
        inputBox.getEditText().clearFocus();
        SystemUtil.hideSoftInput(getContext(), inputBox.getEditText());
    }

    public void onKeyboardStateChanged(boolean visible, boolean keepPosition) {
        // A false flag and keepPosition have no effect. A true flag collapses the panel to
        // collapsedMargin, and because withKeyboard is false, the finished animation calls the
        // exit listener.
        if (visible) {
            animateBottomMargin(collapsedMargin, false);
        }
    }

    public void showAtBottomMargin(final int distanceToBottom, final boolean withKeyboard) {
        // While an expanding animation runs, the new target is queued rather than cancelling it,
        // and a later call in that window overwrites the earlier queued move. Otherwise the move
        // starts at once and cancels any collapsing animation.
        if (expanded && animator != null && animator.isRunning()) {
            // run once the current animation has finished
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    animateBottomMargin(distanceToBottom, true);
                }
            };
        } else {
            animateBottomMargin(distanceToBottom, true);
        }
    }

    public void showKeyboard() {
        hiddenEditText.setVisibility(View.VISIBLE);
        hiddenEditText.requestFocus();
        // A synthetic down-then-up touch at (0,0) makes the hidden field act as if it were tapped,
        // before the soft input is requested.
        MotionEvent delayDownMotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
        hiddenEditText.dispatchTouchEvent(delayDownMotionEvent);
        MotionEvent upDownMotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
        hiddenEditText.dispatchTouchEvent(upDownMotionEvent);
        // From API 30 (R) on, the show call aimed at the field is used; older versions use the
        // forced variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SystemUtil.showSoftInput(hiddenEditText.getContext(), hiddenEditText);
        } else {
            SystemUtil.forceShowSoftInput(hiddenEditText.getContext());
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.QUARK_AI_INPUT_SHOWN);
    }

    protected void animateBottomMargin(final int bottomMargin, final boolean withKeyboard) {
        // Cancelling a started animator fires its onAnimationEnd with its own withKeyboard value.
        // The old move therefore still hides the field and runs the pending action or focuses the
        // box, or it still calls the exit listener, before the new state is set.
        if (animator != null) {
            animator.cancel();
        }
        expanded = withKeyboard;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The animation starts from the current margin, so an interrupted move continues from
        // where it stopped. For example, a margin at 300px animating to 48px passes through the
        // values in between over 250 ms.
        animator = ValueAnimator.ofFloat(layoutParams.bottomMargin, bottomMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                // The value is truncated to int, and the params are set again on every frame so
                // the container is laid out again each time.
                layoutParams.bottomMargin = (int) animatedValue;
                container.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only an expanding animation removes the hidden field and passes focus on, and a
                // queued move runs instead of focusing the box.
                if (withKeyboard) {
                    hiddenEditText.setVisibility(View.GONE);
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    } else {
                        inputBox.requestInputFocus();
                    }
                } else if (exitListener != null) {
                    exitListener.onReceiveValue(null);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // From the first frame, the welcome text shows for an expanding move and hides for
                // a collapsing one.
                welcomeText.setVisibility(withKeyboard ? VISIBLE : GONE);
            }
        });
        animator.setDuration(250).start();
    }

    public void setOnExitInputListener(ValueCallback<Void> listener) {
        exitListener = listener;
    }

    public void setOnUploadListener(ValueCallback<String> listener) {
        uploadListener = listener;
    }
}
