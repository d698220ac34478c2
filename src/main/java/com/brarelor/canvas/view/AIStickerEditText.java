/*
 * Provides the sticker text field, which moves itself around the soft keyboard. A global layout
 * listener asks KeyboardHeightHelper for the keyboard height on each layout pass. It reacts only
 * when the keyboard switches between shown and hidden, storing the height and calling
 * updatePosition. When shown, the field is translated to the center of the space above the
 * keyboard, made opaque and onShow runs. When hidden, a negative top margin lifts it, it becomes
 * transparent and onHide runs, which lets AIStickerEditPanel close. The listener is added at init,
 * added again on attach and removed on detach.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import keyboard.KeyboardHeightHelper;

/**
 * 贴纸页输入框
 */
public class AIStickerEditText extends EditText {
    /**
     * Last measured keyboard height in pixels; 0 while the keyboard is hidden.
     */
    private float keyboardHeight = 0;
    private boolean isKeyboardVisible = false;
    private AIStickerEditPanel.AIStickerEditTextInputKeyListener mListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public void setListener(AIStickerEditPanel.AIStickerEditTextInputKeyListener listener) {
        this.mListener = listener;
    }

    public AIStickerEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackground(null);
        // The cursor drawable is cleared and then replaced; below Android Q the default cursor
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(ResourceUtil.getDrawableById(R.drawable.qk_brarelor_cursor_shape));
        }
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); // 设置限制输入类型
        setTextColor(Color.WHITE);
        setupKeyboardListener();
        // Almost invisible until the keyboard is first seen; updatePosition then sets alpha to 1
        // or 0.
        setAlpha(0.01f);
    }

    private void setupKeyboardListener() {
        View rootView = getRootView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                int _keyboardHeight = KeyboardHeightHelper.getKeyboardHeight(getContext(), rootView);
                // Only changes of state act; a new positive height while the keyboard is already
                // shown is ignored, so resizing the keyboard does not move the field.
                if (_keyboardHeight > 0) {
                    if (!isKeyboardVisible) {
                        keyboardHeight = _keyboardHeight;
                        isKeyboardVisible = true;
                        updatePosition();
                    }

                } else {
                    if (isKeyboardVisible) {
                        isKeyboardVisible = false;
                        keyboardHeight = 0;
                        updatePosition();
                    }
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first stops the same listener from being added twice, since init already added
        // it.
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    private void updatePosition() {
        if (isKeyboardVisible) {
            int[] positions = new int[]{0, 0};
            getLocationOnScreen(positions);
            // Centres the field in the space above the keyboard, e.g. root 2000, keyboard 800,
            // field 100 gives 550; subtracting the screen y without translation and top margin
            // turns it into a translation.
            float targetTranslationY = (getRootView().getHeight() - keyboardHeight - getHeight()) / 2f;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            float baseY = positions[1] - getTranslationY() - layoutParams.topMargin;
            // The top margin is cleared so that the translation alone sets the vertical position.
            layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
            setTranslationY(targetTranslationY - baseY);
            if (null != mListener) {
                mListener.onShow();
            }
            setAlpha(1f);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // While the keyboard is hidden, a negative 300dp top margin moves the field upward.
            layoutParams.topMargin = -DimenUtil.dpToPx(300f);
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER);
            if (null != mListener) {
                // AIStickerEditPanel's onHide removes the panel, so this call can detach this
                // view.
                mListener.onHide();
            }
            setAlpha(0f);
        }
        requestLayout();
    }
}
