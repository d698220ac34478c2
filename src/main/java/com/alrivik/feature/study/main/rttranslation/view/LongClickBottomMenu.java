/*
 * Builds a bottom menu holding a single press-and-hold button whose enabled state and texts follow
 * the view model's LiveData. The button has an idle state 1 and a pressed state 2. A touch down
 * enters 2 and animates a rounded pill from its base rectangle toward a larger one, while up or
 * cancel returns it to 1. Each move from 1 to 2 or from 2 to 1 posts a "start" or "stop" event to
 * the view model's long-press event. Observers are added on construction and on attach, and
 * removed on detach.
 */
package com.alrivik.feature.study.main.rttranslation.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.tab.view.MenuView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.sysinfo.DimenUtil;

public class LongClickBottomMenu extends FrameLayout implements MenuView {
    /**
     * Pushes new idle and pressed texts into the button, and the label updates at once for the
     * current state.
     */
    private final Observer<MenuTextConfig> configObserver = new Observer<MenuTextConfig>() {
        @Override
        public void onChanged(MenuTextConfig menuTextConfig) {
            LongClickBottomMenu.this.takeButton.setUIConfig(menuTextConfig);
        }
    };
    private final LongClickButton takeButton;
    /**
     * Anything other than Boolean.TRUE, including null, disables the button, which also forces it
     * back to idle.
     */
    private final Observer<Boolean> visibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean enable) {
            LongClickButton.applyEnable(LongClickBottomMenu.this.takeButton, enable == Boolean.TRUE);
        }
    };
    private final BottomMenuVModel viewModel;

    @Override
    public void applyBarMargins(Map map) {
    }

    @Override
    public void onBarMarginsApplied(Map map) {
    }

    /**
     * Label texts for the two button states; the setters return this so they can be chained.
     */
    public static class MenuTextConfig {
        private String idleText;
        private String pressedText;

        public MenuTextConfig setIdleText(String idleText) {
            this.idleText = idleText;
            return this;
        }

        public MenuTextConfig setPressedText(String pressedText) {
            this.pressedText = pressedText;
            return this;
        }
    }

    public LongClickBottomMenu(@NonNull Context context, BottomMenuVModel bottomMenuVModel) {
        super(context);
        LongClickButton longClickButton = new LongClickButton(context);
        this.takeButton = longClickButton;
        int configValue = ResourceUtil.sConfigValue;
        // Requested pill size of 160x56 dp; onMeasure uses it and falls back to the measured size
        // wherever a value is 0.
        longClickButton.setSize(DimenUtil.dpToPx(160.0f), DimenUtil.dpToPx(56.0f));
        this.takeButton.setListener(new TakeButtonListener());
        // MATCH_PARENT in both directions, so the button's measured size and centre are the
        // menu's.
        addView(this.takeButton, new FrameLayout.LayoutParams(-1, -1));
        this.viewModel = bottomMenuVModel;
        // Registered here and again on attach; observeForever returns early for an observer
        // already registered that way, so the attach call adds no duplicate, and detach removes
        // both observers.
        bottomMenuVModel.getMenuVisibleLiveData().observeForever(this.visibilityObserver);
        bottomMenuVModel.getLongClickMenuLiveData().observeForever(this.configObserver);
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                LongClickBottomMenu.this.viewModel.getMenuVisibleLiveData().observeForever(LongClickBottomMenu.this.visibilityObserver);
                LongClickBottomMenu.this.viewModel.getLongClickMenuLiveData().observeForever(LongClickBottomMenu.this.configObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                LongClickBottomMenu.this.viewModel.getMenuVisibleLiveData().removeObserver(LongClickBottomMenu.this.visibilityObserver);
                LongClickBottomMenu.this.viewModel.getLongClickMenuLiveData().removeObserver(LongClickBottomMenu.this.configObserver);
            }
        });
    }

    public LongClickButton getTakeButton() {
        return this.takeButton;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * Marker type with no methods; changeState casts the listener to TakeButtonListener to reach
     * the menu, so setListener must be given a TakeButtonListener.
     */
    private interface LongPressListener {
    }

    /**
     * Gives the button a path back to the enclosing menu and its view model.
     */
    private class TakeButtonListener implements LongPressListener {
        LongClickBottomMenu getMenu() {
            return LongClickBottomMenu.this;
        }
    }

    /**
     * The state is -1 only until the constructor's changeState(1); after that it is 1 (idle) or 2
     * (pressed).
     */
    public static class LongClickButton extends FrameLayout {
        private boolean enabled;
        private MenuTextConfig uiConfig;
        private ValueAnimator animator;
        private LongPressListener listener;
        /**
         * Alpha fraction of the fill: 0.2 when idle, rising to 0.4 as the press animation runs.
         */
        private float scale = 0.2f;
        private int state = -1;
        /**
         * When false, touches go to FrameLayout's default handling, and onMeasure does not shrink
         * the height to make room for the expansion padding.
         */
        private boolean longTouchEnabled = true;
        /**
         * Requested width and height in px; 0 means the measured size is used.
         */
        private int[] size = new int[2];
        private final TextView label;
        private final Paint strokePaint;
        private final Paint fillPaint;
        /**
         * baseRect is the idle pill, expandedRect the pressed target, and currentRect the shape
         * onDraw paints.
         */
        private final RectF baseRect;
        private final RectF expandedRect;
        private final RectF currentRect;

        public LongClickButton(Context context) {
            super(context);
            TextView textView = new TextView(context);
            this.label = textView;
            textView.setTextSize(16.0f);
            this.label.setTextColor(-1);
            this.label.setTypeface(Typeface.DEFAULT_BOLD);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            // Centers the label in the button.
            layoutParams.gravity = 17;
            addView(this.label, layoutParams);
            this.strokePaint = new Paint();
            this.strokePaint.setColor(-1);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            int configValue = ResourceUtil.sConfigValue;
            this.strokePaint.setStrokeWidth((float) DimenUtil.dpToPx(4.0f));
            this.fillPaint = new Paint();
            // ViewGroups skip onDraw by default; this turns drawing on so the pill is painted.
            setWillNotDraw(false);
            this.baseRect = new RectF();
            this.expandedRect = new RectF();
            this.currentRect = new RectF();
            // Moves from -1 to 1 while the rects are still empty; with no listener or config set
            // yet, no event is posted and no text is set.
            changeState(1);
        }

        static void applyEnable(LongClickButton longClickButton, boolean enable) {
            longClickButton.setEnable(enable);
        }

        /**
         * Does nothing when the state is unchanged, so repeated down events neither restart the
         * animation nor post duplicate events.
         */
        private void changeState(int newState) {
            if (this.state != newState) {
                if (newState == 2) {
                    // The grow animation runs only when coming from idle; it is created once (300
                    // ms, 0 to 1) and then reused.
                    if (this.state == 1) {
                        if (this.animator == null) {
                            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                            this.animator = ofFloat;
                            ofFloat.setDuration(300L);
                            this.animator.addUpdateListener(valueAnimator -> onTouchAnimationUpdate(valueAnimator));
                        }
                        if (!this.animator.isRunning()) {
                            this.animator.start();
                        }
                    }
                } else {
                    // Leaving the pressed state cancels a running grow and snaps back at once to
                    // the base rect and idle alpha.
                    if (this.animator != null && this.animator.isRunning()) {
                        this.animator.cancel();
                    }
                    this.currentRect.set(this.baseRect);
                    this.scale = 0.2f;
                }
                // tell the view model when a long press starts or ends
                if (this.listener != null) {
                    LongClickBottomMenu menu = ((TakeButtonListener) this.listener).getMenu();
                    if (this.state == 1 && newState == 2) {
                        menu.viewModel.getLongPressEvent().postEvent(new ActionContract.ActionParams2(null, "start"));
                    } else if (this.state == 2 && newState == 1) {
                        menu.viewModel.getLongPressEvent().postEvent(new ActionContract.ActionParams2(null, "stop"));
                    }
                }
                // Updated only after the event check, which compares the old state with newState.
                this.state = newState;
                MenuTextConfig menuTextConfig = this.uiConfig;
                if (menuTextConfig != null) {
                    if (newState == 2) {
                        this.label.setText(menuTextConfig.pressedText);
                    } else {
                        this.label.setText(menuTextConfig.idleText);
                    }
                }
            }
        }

        /**
         * Interpolates currentRect from rectF at value 0 to baseRect at value 1; for example, at
         * 0.5 with rectF.left 0 and baseRect.left 100, left is 50.
         */
        private void onChangeAnimationUpdate(RectF rectF, ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            this.currentRect.set(((this.baseRect.left - rectF.left) * floatValue) + rectF.left, ((this.baseRect.top - rectF.top) * floatValue) + rectF.top, ((this.baseRect.right - rectF.right) * floatValue) + rectF.right, ((this.baseRect.bottom - rectF.bottom) * floatValue) + rectF.bottom);
            invalidate();
        }

        /**
         * Moves currentRect from baseRect at 0 to expandedRect at 1, and scale from 0.2 to 0.4;
         * for example, at 0.5 a base left of 100 and an expanded left of 90 give 95, with scale
         * 0.3.
         */
        private void onTouchAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            this.currentRect.set(((this.expandedRect.left - this.baseRect.left) * floatValue) + this.baseRect.left, ((this.expandedRect.top - this.baseRect.top) * floatValue) + this.baseRect.top, ((this.expandedRect.right - this.baseRect.right) * floatValue) + this.baseRect.right, ((this.expandedRect.bottom - this.baseRect.bottom) * floatValue) + this.baseRect.bottom);
            this.scale = (floatValue * 0.2f) + 0.2f;
            invalidate();
        }

        /**
         * Disabling first forces idle, which posts "stop" if the button was pressed; enabled is
         * then cleared so onTouchEvent ignores later touches.
         */
        private void setEnable(boolean enable) {
            if (!enable) {
                changeState(1);
            }
            this.enabled = enable;
        }

        /**
         * Takes effect at the next measure pass; it does not request layout itself.
         */
        public void setSize(int width, int height) {
            int[] sizeArray = this.size;
            sizeArray[0] = width;
            sizeArray[1] = height;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float height = this.currentRect.height() / 2.0f;
            // Alpha is taken from scale over white: 0.2 gives 51 (0x33FFFFFF) and 0.4 gives 102
            // (0x66FFFFFF). A corner radius of half the height draws a pill.
            this.fillPaint.setColor(((int) (this.scale * 255.0f)) << 24 | ViewCompat.MEASURED_SIZE_MASK);
            RectF rectF = this.currentRect;
            canvas.drawRoundRect(rectF, height, height, this.fillPaint);
            RectF rectF2 = this.currentRect;
            // The 4 dp white stroke is drawn over the fill with the same shape.
            canvas.drawRoundRect(rectF2, height, height, this.strokePaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Both rects are rebuilt around the view's centre on every measure pass.
            this.baseRect.setEmpty();
            this.expandedRect.setEmpty();
            int measuredWidth = (int) (((float) getMeasuredWidth()) / 2.0f);
            int measuredHeight = (int) (((float) getMeasuredHeight()) / 2.0f);
            int width = this.size[0] != 0 ? this.size[0] : getMeasuredWidth();
            int configValue = ResourceUtil.sConfigValue;
            int padding = DimenUtil.dpToPx(10.0f);
            int height = this.size[1] != 0 ? this.size[1] : getMeasuredHeight();
            // Keeps the expanded rect, which is padding taller, inside the view. For example, a
            // measured height of 60 px, a requested 56 px and padding of 10 px give 60 < 66, so
            // height becomes 50 and the expanded height is 60.
            if (this.longTouchEnabled && getMeasuredHeight() < height + padding) {
                height = getMeasuredHeight() - padding;
            }
            // The pressed target is 20 dp wider and padding taller than the base, centred on the
            // same point.
            int expandedWidth = DimenUtil.dpToPx(20.0f) + width;
            this.baseRect.set(((float) measuredWidth) - (((float) width) / 2.0f), ((float) measuredHeight) - (((float) height) / 2.0f), ((float) measuredWidth) + (((float) width) / 2.0f), ((float) measuredHeight) + (((float) height) / 2.0f));
            this.expandedRect.set(((float) measuredWidth) - (((float) expandedWidth) / 2.0f), ((float) measuredHeight) - (((float) (padding + height)) / 2.0f), ((float) measuredWidth) + (((float) expandedWidth) / 2.0f), ((float) measuredHeight) + (((float) (padding + height)) / 2.0f));
            // When idle, the painted rect follows the new base; while pressed, it keeps the
            // animation's current value.
            if (this.state == 1) {
                this.currentRect.set(this.baseRect);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (!this.enabled) {
                // Returning false declines the gesture, so its later events are not delivered
                // here.
                return false;
            }
            if (!this.longTouchEnabled) {
                return super.onTouchEvent(motionEvent);
            }
            // ACTION_DOWN (0) presses and ACTION_UP (1) or ACTION_CANCEL (3) releases, while moves
            // are consumed with no change. Returning true keeps the rest of the gesture coming
            // here.
            if (motionEvent.getAction() == 0) {
                changeState(2);
            } else if (motionEvent.getAction() == 3 || motionEvent.getAction() == 1) {
                changeState(1);
            }
            return true;
        }

        public void setEnableLongTouch(boolean enable) {
            this.longTouchEnabled = enable;
        }

        public void setListener(LongPressListener longPressListener) {
            this.listener = longPressListener;
        }

        public void setUIConfig(MenuTextConfig menuTextConfig) {
            this.uiConfig = menuTextConfig;
            // A null config leaves the current label text as it is.
            if (this.uiConfig != null) {
                if (this.state == 2) {
                    this.label.setText(menuTextConfig.pressedText);
                } else {
                    this.label.setText(menuTextConfig.idleText);
                }
            }
        }
    }
}
