/*
 * Shows one bubble at a time and lets the one before it animate out, using two BubbleViewWrapper
 * children that swap roles. currentIndex selects the wrapper holding currentRecord and
 * previousIndex the one holding previousRecord. show picks a content class from the record's type,
 * binds it and puts it in the next wrapper. playShowAnimation then slides the old wrapper out and
 * pops the new one in. dismiss fades the current bubble, and dismissNow notifies without
 * animating. Measure and layout size both wrappers and align them to the bottom, using the type of
 * the item given to the constructor.
 */
package com.alrivik.ui.bubble.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.bubble.BubbleItem;
import bubbleapi.BubbleDelegate;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

public class BubbleDialog extends ViewGroup {
    /**
     * Two slots let an outgoing bubble and an incoming one be on screen at once. The indices only
     * ever take the values 0 and 1.
     */
    private BubbleViewWrapper[] wrappers = new BubbleViewWrapper[2];

    @IntRange(from = 0, to = 1)
    private int currentIndex = 0;
    @IntRange(from = 0, to = 1)
    private int previousIndex = 1;

    /**
     * Kept so that a later show can cancel an exit animation that is still running.
     * ExitAnimationListener sets it back to null when the animation ends.
     */
    private AnimationSet dismissAnimation = null;

    private BubbleItem previousRecord;
    private BubbleItem currentRecord;

    /**
     * Both wrappers get this same item, so their padding, arrow and colours follow its type, not
     * the type of records passed to show later. Each starts GONE and stays hidden until
     * playShowAnimation makes it VISIBLE.
     */
    public BubbleDialog(@NonNull Context context, BubbleItem bubbleItem) {
        super(context);
        this.bubbleItem = bubbleItem;
        wrappers[0] = new BubbleViewWrapper(getContext(), bubbleItem);
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(wrappers[0], layoutParams);
        wrappers[0].setVisibility(View.GONE);
        wrappers[1] = new BubbleViewWrapper(getContext(), bubbleItem);
        MarginLayoutParams layoutParams1 = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(wrappers[1], layoutParams1);
        wrappers[1].setVisibility(View.GONE);
        refreshTheme();
    }

    /**
     * Only prepares the views. playShowAnimation must follow to make the new bubble visible.
     * Trace: a first show leaves currentIndex at 0. A second sets previousIndex 0 and currentIndex
     * 1. A third sets previousIndex 1 and currentIndex (1+1)%2 = 0.
     */
    public void show(BubbleDelegate host, BubbleItem showRecord) {
        // 如果上一个气泡还正在显示，立即终止他的弹出动画
        if (previousRecord != null) {
            wrappers[previousIndex].clearAnimation();
            if (dismissAnimation != null) {
                dismissAnimation.cancel();
            }
        }
        // 如果当前气泡已经再显示中，立即终止气泡的显示动画
        if (currentRecord != null) {
            wrappers[currentIndex].clearAnimation();
        }
        // Whatever was current becomes the outgoing bubble, and any bubble that was still outgoing
        // is simply dropped from tracking.
        previousRecord = currentRecord;
        currentRecord = showRecord;
        // Slots only rotate when something was showing, so the old wrapper keeps its content for
        // the exit animation.
        if (previousRecord != null) {
            previousIndex = currentIndex;
            currentIndex++;
            currentIndex %= wrappers.length;
        }
        if (showRecord != null) {
            Context context = getContext();
            BubbleContent content;
            // Type 2 maps to LottieTipBubble and 1 to DualButtonBubble. Every other value,
            // including 3, 4 and 5, uses PlainTextBubble.
            switch (currentRecord.getType()) {
                case 2: {
                    content = new LottieTipBubble(context, host);
                    break;
                }
                case 1: {
                    content = new DualButtonBubble(context, host);
                    break;
                }
                default: {
                    content = new PlainTextBubble(context, host);
                    break;
                }
            }
            // setView ignores content whose getView is null, and in that case the wrapper keeps
            // its previous content.
            content.bind(currentRecord);
            wrappers[currentIndex].setView(content);
        } else {
            // With a null record, the slot that would hold the new bubble is hidden instead.
            wrappers[currentIndex].setVisibility(INVISIBLE);
        }
    }

    /**
     * currentRecord is cleared at once, so getCurrentShowRecord returns null during the 200 ms
     * fade. The callback gets 0, and the content is notified with reason only after the fade ends.
     * An outgoing bubble that is still tracked is notified immediately, without animation.
     */
    public void dismiss(final DismissCallback<Integer> callback, final int reason) {
        if (currentRecord != null) {
            currentRecord = null;
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(200);
            wrappers[currentIndex].startAnimation(animation);
            // Captured now so the listener notifies the bubble that is fading, even if a later
            // show puts new content into this wrapper.
            BubbleContent content = wrappers[currentIndex].getContentView();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (callback != null) {
                        callback.dismissed(0);
                    }
                    if (content != null) {
                        content.notifyDismiss(reason);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (previousRecord != null) {
            if (wrappers[previousIndex].getContentView() != null) {
                wrappers[previousIndex].getContentView().notifyDismiss(reason);
            }
            previousRecord = null;
        }
    }

    /**
     * Notifies the current and outgoing contents with reason and clears both records. No
     * visibility or animation is changed.
     */
    public void dismissNow(int reason) {
        if (currentRecord != null) {
            if (wrappers[currentIndex].getContentView() != null) {
                wrappers[currentIndex].getContentView().notifyDismiss(reason);
            }
            currentRecord = null;
        }
        if (previousRecord != null) {
            if (wrappers[previousIndex].getContentView() != null) {
                wrappers[previousIndex].getContentView().notifyDismiss(reason);
            }
            previousRecord = null;
        }
    }

    public void refreshTheme() {
        wrappers[1].refreshTheme();
        wrappers[0].refreshTheme();
    }

    public BubbleItem getCurrentShowRecord() {
        return currentRecord;
    }

    /**
     * Clearing previousRecord first means a later show or dismiss does not touch this wrapper
     * again, and only the exit listener finishes it. The outgoing wrapper moves up 50 dp while
     * fading to 0 over 400 ms.
     */
    public void playShowAnimation() {
        if (previousRecord != null) {
            previousRecord = null;
            BubbleViewWrapper wrapper = wrappers[previousIndex];
            wrapper.clearAnimation();
            dismissAnimation = new AnimationSet(false);
            final BubbleContent contentView = wrapper.getContentView();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -ResourceUtil.dpToPx(getContext(), 50));
            translateAnimation.setDuration(400);
            dismissAnimation.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(400);
            dismissAnimation.addAnimation(alphaAnimation);
            dismissAnimation.setAnimationListener(new ExitAnimationListener(this, wrapper, contentView));
            wrapper.startAnimation(dismissAnimation);
        }
        // The listener's onShow runs before the pop-in starts.
        if (currentRecord != null) {
            wrappers[currentIndex].clearAnimation();
            BubbleItem showRecord = currentRecord;
            if (showRecord != null && showRecord.getListener() != null) {
                showRecord.getListener().onShow();
            }
            BubbleViewWrapper wrapper = wrappers[currentIndex];
            if (wrapper != null) {
                // Over 500 ms, scale goes 0 to 1.1 at 400 ms and settles at 1. Rotation goes from
                // 1 degree through -2 to 0, which gives a small overshoot and wobble.
                PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X
                        , Keyframe.ofFloat(0f, 0f)
                        , Keyframe.ofFloat(0.8f, 1.1f)
                        , Keyframe.ofFloat(1f, 1f));
                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y
                        , Keyframe.ofFloat(0f, 0f)
                        , Keyframe.ofFloat(0.8f, 1.1f)
                        , Keyframe.ofFloat(1f, 1f));
                PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION
                        , Keyframe.ofFloat(0f, 1f)
                        , Keyframe.ofFloat(0.8f, -2)
                        , Keyframe.ofFloat(1f, 0f)
                );
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(wrapper, pvhScaleX, pvhScaleY, rotation);
                anim.setDuration(500);
                anim.start();
                wrapper.setVisibility(View.VISIBLE);
                BubbleContent contentView = wrapper.getContentView();
                if (contentView != null && contentView instanceof LottieTipBubble) {
                    ((LottieTipBubble) contentView).playAnimation();
                }
                // The pivot needs the measured size and arrow offset, so it is set just before the
                // next draw. The scale then grows from the arrow at the bottom edge.
                wrapper.getViewTreeObserver().addOnPreDrawListener(new PivotPreDrawListener(this, wrapper));
            }
        }
    }

    private final BubbleItem bubbleItem;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Types 1, 2, 4 and 5 are placed at left 0. Other types shift so that the arrow offset of
        // wrappers[0] meets the horizontal center. For example, a width of 1000 and an offset of
        // 130 give left 370. Both wrappers use that offset and sit on the dialog's bottom edge.
        int type = bubbleItem != null ? bubbleItem.getType() : 0;
        boolean hasShape = type != 2
                && type != 1
                && type != 4
                && type != 5;
        int left = hasShape ? getMeasuredWidth() / 2 - wrappers[0].getBottomShapeX() : 0;
        int top = getMeasuredHeight() - wrappers[0].getMeasuredHeight();
        int right = left + wrappers[0].getMeasuredWidth();
        int bottom = getMeasuredHeight();
        wrappers[0].layout(left, top, right, bottom);

        left = hasShape ? getMeasuredWidth() / 2 - wrappers[0].getBottomShapeX() : 0;
        top = getMeasuredHeight() - wrappers[1].getMeasuredHeight();
        right = left + wrappers[1].getMeasuredWidth();
        bottom = getMeasuredHeight();
        wrappers[1].layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Arrow-centred types are limited to 220 dp wide, and the others to the screen width minus
        // 40 dp. Both are limited to the offered height. super.onMeasure then sizes the dialog
        // itself from the incoming specs, not from the wrappers.
        int type = bubbleItem != null ? bubbleItem.getType() : 0;
        boolean hasShape = type != 2
                && type != 1
                && type != 4
                && type != 5;
        wrappers[0].measure(hasShape
                        ? MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(220f), MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth() - DimenUtil.dpToPx(40f), MeasureSpec.AT_MOST)
                , MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        wrappers[1].measure(hasShape ? MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(220f), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth() - DimenUtil.dpToPx(40f), MeasureSpec.AT_MOST)
                , MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Handles the end of the exit slide. It compares against the current previous slot, because a
     * later show may have rotated indices and made this wrapper current again. In that case its
     * visibility is left alone.
     */
    private static class ExitAnimationListener implements Animation.AnimationListener {
        final BubbleDialog dialog;
        final BubbleViewWrapper wrapper;
        final BubbleContent contentView;

        ExitAnimationListener(BubbleDialog dialog, BubbleViewWrapper wrapper, BubbleContent contentView) {
            this.dialog = dialog;
            this.wrapper = wrapper;
            this.contentView = contentView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (dialog.wrappers[dialog.previousIndex] == wrapper) {
                wrapper.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (dialog.wrappers[dialog.previousIndex] == wrapper) {
                wrapper.setVisibility(View.INVISIBLE);
            }
            dialog.dismissAnimation = null;
            // Notifies with reason 0 whatever caused the exit.
            contentView.notifyDismiss(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs once. It removes itself and returns false, which cancels the pending draw so the next
     * draw already uses the new pivot.
     */
    private static class PivotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        final BubbleViewWrapper wrapper;

        PivotPreDrawListener(BubbleDialog dialog, BubbleViewWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public boolean onPreDraw() {
            wrapper.setPivotX(wrapper.getBottomShapeX());
            wrapper.setPivotY(wrapper.getMeasuredHeight());
            wrapper.getViewTreeObserver().removeOnPreDrawListener(this);
            return false;
        }
    }

    /**
     * dismiss always passes 0 as the value.
     */
    public interface DismissCallback<T> {
        void dismissed(T value);
    }
}
