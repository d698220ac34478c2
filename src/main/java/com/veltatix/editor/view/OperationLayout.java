/*
 * Bottom toolbar for the editor, made of undo, redo, original-picture buttons, a seek bar and a
 * progress label, each wired in the constructor to a listener object that receives this layout.
 * Callers set enable and visibility state, the seek bar range and progress, and register an
 * OperationListener and a seek bar listener; both are dropped when the view is detached. Setting
 * progress with fade shows the label with a 300 ms alpha animation and posts FadeTask to fade it
 * out one second later, with the fadeEnabled flag keeping the show and hide animations from
 * overlapping. The layout consumes no touches itself; isTouchInsideButtons lets a parent test
 * whether an event hit the buttons or the label.
 */
package com.veltatix.editor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.tortarel.EditorReport;

import com.veltatix.editor.EditorBridgeManager;
import com.bririlin.browser.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 编辑器下方操作栏布局，包括撤销/重做按钮，原图按钮，调整进度条
 */
public class OperationLayout extends LinearLayout {
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView originalPictureButton;
    private SeekBar seekBar;
    TextView progressText;
    private LinearLayout buttonContainer;
    private String editorType;
    /**
     * Target for undo, redo and contrast press/release callbacks; it is cleared in
     * onDetachedFromWindow, so an owner must register again if the view is reattached.
     */
    OperationListener operationListener;
    /**
     * Only stored here: the SeekBar itself keeps the AdjustSeekBarListener installed in the
     * constructor; this field is also cleared on detach.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener;
    boolean innerEdit = true;
    /**
     * Both rects are reused by isTouchInsideButtons so no Rect is allocated per touch event.
     */
    private final Rect buttonHitRect = new Rect();
    private final Rect progressHitRect = new Rect();
    /**
     * 操作按钮事件监听
     */
    public interface OperationListener {
        void onUndoClick();

        void onRedoClick();

        void onContrastPress();

        void onContrastRelease();

    }

    public OperationLayout(@NonNull Context context) {
        this(context, null);
    }

    public OperationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this layout as the root attaches the inflated children to it, so the
        // findViewById calls below search inside this view.
        View inflate = View.inflate(context, R.layout.layout_operation, this);
        setOrientation(LinearLayout.VERTICAL);
        buttonContainer = inflate.findViewById(R.id.ll_button_container);
        undoButton = inflate.findViewById(R.id.iv_undo);
        redoButton = inflate.findViewById(R.id.iv_redo);
        progressText = inflate.findViewById(R.id.tv_progress);
        seekBar = inflate.findViewById(R.id.sb_progress);
        originalPictureButton = inflate.findViewById(R.id.iv_original_picture);
        undoButton.setOnClickListener(new ForwardWithdrawListener(this));
        redoButton.setOnClickListener(new BackwardWithdrawListener(this));
        originalPictureButton.setOnTouchListener(new ContrastTouchListener(this));
        seekBar.setOnSeekBarChangeListener(new AdjustSeekBarListener(this));
        // Created once and reused, so removeCallbacks in setSeekBarProgressWithFade can find and
        // cancel the pending instance.
        fadeRunnable = new FadeTask(this);
    }

    boolean sliding;

    /**
     * The reporting methods send nothing while this value is null or empty.
     */
    public void setEditorType(String editoType) {
        this.editorType = editoType;
    }

    public void setIsInnerEdit(boolean innerEdit) {
        this.innerEdit = innerEdit;
    }

    /**
     * 设置进度条能不能用
     *
     * @param enable 能不能用
     */
    public void setSeekBarEnable(boolean enable) {
        seekBar.setClickable(enable);
        seekBar.setEnabled(enable);
        seekBar.setFocusable(enable);
        // Bounds are captured before the swap and applied to the new drawable, so the replacement
        // track is drawn in the same area without waiting for a new layout pass.
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        // 替换进度条样式，并保持原来的绘制区域
        if (enable) {
            seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.editor_seek_bar_progress));
        } else {
            seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.editor_seek_bar_progress_unable));
        }
        seekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Does not touch the SeekBar; the installed AdjustSeekBarListener stays in place.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBarListener = onSeekBarChangeListener;
    }

    int seekBarMiddle;

    /**
     * 设置操作按钮事件监听
     *
     * @param operationListener 监听
     */
    public void setOperationEvent(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * 设置撤销按钮可不可用
     *
     * @param enable 可不可用
     */
    public void setUndoEnable(boolean enable) {
        // A disabled button is also dimmed to half alpha so its state is visible.
        if (enable) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1f);
        } else {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5f);
        }
    }

    /**
     * 设置重做按钮可不可用
     *
     * @param enable 可不可用
     */
    public void setRedoEnable(boolean enable) {
        if (enable) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1f);
        } else {
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.5f);
        }
    }

    /**
     * 设置是否显示原始图片按钮
     *
     * @param visible 是否显示
     */
    public void setContrastVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so sibling positions do not shift;
        // disabling it also stops its touch listener from firing.
        if (visible) {
            originalPictureButton.setVisibility(VISIBLE);
            originalPictureButton.setEnabled(true);
        } else {
            originalPictureButton.setVisibility(INVISIBLE);
            originalPictureButton.setEnabled(false);
        }
    }

    /**
     * 设置是否显示进度条
     *
     * @param visible 是否显示
     */
    public void setSeekBarVisible(boolean visible) {
        // INVISIBLE keeps the seek bar's space in the layout, and disabling it stops it from
        // taking input while hidden.
        if (visible) {
            seekBar.setVisibility(VISIBLE);
            seekBar.setEnabled(true);
        } else {
            seekBar.setVisibility(INVISIBLE);
            seekBar.setEnabled(false);
        }
    }

    /**
     * 设置进度条最大值
     *
     * @param max 最大值
     */
    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    /**
     * 设置进度条中值
     *
     * @param middle 中值
     */
    public void setSeekBarMiddle(int middle) {
        seekBarMiddle = middle;
    }

    public int getMaxProgress() {
        return seekBar.getMax();
    }

    public int getSeekProgress() {
        return seekBar.getProgress();
    }

    /**
     * 设置进度条值
     *
     * @param progress 进度值
     */
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }


    Runnable fadeRunnable;

    /**
     * 设置进度条值
     *
     * @param progress 当前进度
     * @param auto     是否显示进度值并在之后淡出
     */
    public void setSeekBarProgressWithFade(int progress, boolean auto) {
        // SeekBar.setProgress notifies the installed change listener with fromUser set to false.
        seekBar.setProgress(progress);
        if (auto) {
            showProgressText();
            // Removing before posting restarts the one-second delay: calls at 0 ms and 600 ms
            // leave the label visible and start the fade at 1600 ms.
            removeCallbacks(fadeRunnable);
            postDelayed(fadeRunnable, 1000);
        }
    }

    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    /**
     * True while no fade-in is in progress; showProgressText clears it, the show animator's end
     * restores it, and FadeTask does nothing while it is false.
     */
    private boolean fadeEnabled = true;

    final void showProgressText() {
        // Calls that arrive during a fade-in are ignored rather than restarting it.
        if (!fadeEnabled) {
            return;
        }
        fadeEnabled = false;
        progressText.setAlpha(0);
        // The animator is built once and reused on later calls.
        if (null == showAnimator) {
            showAnimator = ObjectAnimator.ofFloat(progressText, "alpha", 0, 1f);
            showAnimator.setDuration(300);
            showAnimator.setRepeatCount(0);
            showAnimator.setRepeatMode(ValueAnimator.REVERSE);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd is also delivered after a cancel, so the flag is restored
                    // however the fade-in stops.
                    fadeEnabled = true;
                }
            });
        }
        if (null != showAnimator && showAnimator.isRunning()) {
            return;
        }
        // A running fade-out is cancelled so the two animators do not drive alpha at the same
        // time.
        if (null != hideAnimator && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        showAnimator.start();
    }

    /**
     * 设置进度是否可见
     *
     * @param visible 是否显示
     */
    public void setProgressTextVisible(boolean visible) {
        // INVISIBLE keeps the label's space in the layout.
        progressText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 清除回调
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners stops callbacks into the owner once the view has left the window.
        operationListener = null;
        seekBarListener = null;
    }

    /**
     * 不处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches on empty parts of the toolbar unconsumed, so they go back
        // to the parent.
        return false;
    }

    /**
     * 判断事件是否落在按钮区或进度文字上
     */
    public boolean isTouchInsideButtons(MotionEvent event) {
        // getHitRect reports each view's bounds in its parent's coordinates, so the event's x and
        // y are compared in that same space.
        View buttonContainer = this.buttonContainer;
        Rect btnRect = this.buttonHitRect;
        buttonContainer.getHitRect(btnRect);
        View progressText = this.progressText;
        Rect textRect = this.progressHitRect;
        progressText.getHitRect(textRect);
        // A hit on either the button row or the progress label counts as inside.
        return btnRect.contains((int) event.getX(), (int) event.getY())
                || textRect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Holds the layout through a WeakReference so a pending delayed post does not keep it strongly
     * reachable.
     */
    public static class FadeTask implements Runnable {
        WeakReference<OperationLayout> layoutRef;

        public FadeTask(OperationLayout instance) {
            layoutRef = new WeakReference<>(instance);
        }

        @Override
        public void run() {
            OperationLayout instance = layoutRef.get();
            // The layout has already been collected, so there is nothing to fade.
            if (null == instance) {
                return;
            }
            // Skips the fade-out while a fade-in is still running.
            if (!instance.fadeEnabled) {
                return;
            }
            // The hide animator is created lazily on the first fade and stored on the layout for
            // reuse.
            if (null == instance.hideAnimator) {
                instance.hideAnimator = ObjectAnimator.ofFloat(instance.progressText, "alpha", 1f, 0f);
                instance.hideAnimator.setDuration(300);
                instance.hideAnimator.setRepeatCount(0);
                instance.hideAnimator.setRepeatMode(ValueAnimator.REVERSE);
                instance.hideAnimator.addListener(new LayoutAnimatorListener(instance));
            }
            if (null != instance.showAnimator && instance.showAnimator.isRunning()) {
                return;
            }
            // A fade-out already in progress is left alone rather than restarted.
            if (instance.hideAnimator.isRunning()) {
                return;
            }
            instance.hideAnimator.start();
        }
    }
    /**
     * 事件上报按钮组点击
     */
    public void reportActionClick(String click) {
        // Sends an action_click event with editor_type and button_type through the bridge only
        // when an editor type has been set.
        if (!TextUtils.isEmpty(editorType)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("editor_type", editorType);
            params.put("button_type", click);
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".action.click"), "action_click", params);
        }
    }
    /**
     * 事件上报撤销、恢复点击
     */
    public void reportWithdrawClick(String click) {
        // Same as reportActionClick but reported under the withdraw_click event name.
        if (!TextUtils.isEmpty(editorType)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("editor_type", editorType);
            params.put("button_type", click);
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".withdraw.click"), "withdraw_click", params);
        }
    }
}
