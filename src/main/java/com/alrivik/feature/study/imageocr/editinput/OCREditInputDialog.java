/*
 * Shows a full-width input dialog at the bottom of the screen for editing one OCR text and reports
 * the user's choice to an EditInputListener with the current text and a dirty flag. The flag is
 * true when that text differs from the one given to setOriginalText. Saving, back and outside
 * touches call the listener instead of closing the dialog, so the listener decides when it goes
 * away; with no listener, back and outside touches cancel it.
 */
package com.alrivik.feature.study.imageocr.editinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.imageocr.view.CustomEditTextWithMaxHeight;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class OCREditInputDialog extends Dialog {
    private EditInputListener listener;
    private OCREditInputView inputView;
    /**
     * Baseline for the dirty flag; if setOriginalText is never called it stays null, and since
     * TextUtils.equals of an empty string and null is false, even an empty field reports dirty.
     */
    private String originalText;

    public OCREditInputDialog(@NonNull Context context) {
        super(context, R.style.contextmenu);
        // Full width, content height, pinned to the bottom edge.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.contextmenu_anim);
        inputView = new OCREditInputView(getContext());
        setContentView(inputView, new FrameLayout.LayoutParams(ScreenMetrics.instance.getDeviceWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Fires only when cancel() is called: setCancelable(false) below stops the framework from
        // cancelling, and handleDismiss calls cancel() only when no listener is set, so with a
        // listener this runs only for cancel() calls made elsewhere.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    String content = inputView.editText.getText().toString();
                    listener.onCancel(!TextUtils.equals(content, originalText), content);
                }
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * With a listener, reports the text and leaves the dialog open for the listener to close;
     * without one, cancels.
     */
    private void handleDismiss() {
        if (listener != null) {
            String content = inputView.editText.getText().toString();
            listener.onDismiss(this, !TextUtils.equals(content, originalText), content);
        } else {
            cancel();
        }
    }

    public void setEditInputListener(EditInputListener listener) {
        this.listener = listener;
        // The same object also receives the edit field's text actions, as EditInputListener
        // extends TextActionListener.
        inputView.editText.setOnActionListener(listener);
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
        inputView.editText.setText(originalText);
    }

    @Override
    public void onBackPressed() {
        handleDismiss();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean isOutside = false;
        if (!isShowing()) {
            return false;
        }
        Context context = getContext();
        // ACTION_UP counts only beyond the slop margin; ACTION_OUTSIDE counts outright. Example:
        // with an 8 px slop and a 1080 px wide decor view, an up at x 1085 stays inside and one at
        // x 1090 is outside; a tap above this bottom-anchored window arrives with negative y, such
        // as -20, and is outside.
        if ((event.getAction() == MotionEvent.ACTION_UP && isOutsideWindow(event, ViewConfiguration.get(context).getScaledWindowTouchSlop())) || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            isOutside = true;
        }
        // A handled touch returns true so it is consumed.
        if (getWindow().peekDecorView() != null && isOutside) {
            handleDismiss();
            return true;
        }
        return false;
    }

    // Whether the touch lies beyond the decor view, allowing for the window touch slop.
    private boolean isOutsideWindow(MotionEvent event, int slop) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View decorView = getWindow().getDecorView();
        return x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }

    class OCREditInputView extends FrameLayout implements ThemeChangeListener, View.OnClickListener {
        public LinearLayout container;
        public CustomEditTextWithMaxHeight editText;
        public TextView saveButton;

        public OCREditInputView(Context context) {
            super(context);
            // attachToRoot is true, so the inflated views become children of this frame and the
            // lookups below find them.
            LayoutInflater.from(getContext()).inflate(R.layout.camera_ocr_edit_input, this, true);
            container = findViewById(R.id.edit_input_container);
            int themeState = ResourceUtil.themeState;
            int padding = DimenUtil.dp2px(12F);
            editText = new CustomEditTextWithMaxHeight(getContext());
            // Sizes are dp converted to pixels, so the text size is given in px units; the field
            // grows from 56 dp up to 150 dp.
            editText.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(12F));
            editText.setTextColor(0xDB000000);
            editText.setPadding(padding, 0, padding, 0);
            editText.setMinHeight(DimenUtil.dp2px(56F));
            editText.setMaxHeight(DimenUtil.dp2px(150F));
            editText.setFilters(com.ui.edittext.TextView.DEFAULT_FILTERS);
            editText.setInFullScreenParent(false);
            editText.setSingleLine(false);
            editText.setTextIsSelectable(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = padding;
            container.addView(editText, 0, lp);
            View divider = new View(getContext());
            divider.setBackgroundColor(0xFFF8F8F8);
            // Added to this frame after inflation, so the 1 dp divider lies over the top edge of
            // the content.
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(1F)));
            saveButton = findViewById(R.id.save_btn);
            saveButton.setOnClickListener(this);
            onThemeChanged();
        }

        @Override
        public void onClick(View v) {
            // The save is reported but the dialog stays open until the listener closes it.
            if (listener == null) {
                return;
            }
            if (v == saveButton) {
                String content = editText.getText().toString();
                listener.onSave(!TextUtils.equals(content, originalText), content);
            }
        }

        @Override
        public void onThemeChanged() {
            container.setBackgroundColor(0xFFFFFFFF);
            int themeState = ResourceUtil.themeState;
            int radius = DimenUtil.dp2px(10F);
            editText.setBackgroundDrawable(new RoundRectDrawable(radius, 0xFFF8F8F8));
            radius = DimenUtil.dp2px(15F);
            saveButton.setBackgroundDrawable(new RoundRectDrawable(radius, 0xFF0D53FF));
        }
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested 100 ms after show; focus and caret are set only when the field
        // has text, so after setOriginalText with a 5-character string the caret lands at index 5.
        ThreadManager.postDelayed(2, () -> {
            SystemUtil.showInputMethod(getContext());
            if (!TextUtils.isEmpty(inputView.editText.getText())) {
                inputView.editText.requestFocus();
                inputView.editText.setSelection(inputView.editText.getText().length());
            }
        }, 100L);
    }
}
