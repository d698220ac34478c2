/*
 * Provides a full-width text input dialog, anchored to the bottom, with a send button; it raises
 * the soft keyboard when shown and hides it when dismissed. The constructor inflates the layout,
 * styles the cursor and the button, and sets the window attributes. Callers attach their own
 * behaviour through getInputField and getSubmitButton.
 */
package com.alrivik.feature.evvevel.pull.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.reflect.ReflectUtil2;

public class LiveInputDialog extends ProDialog {
    private EditText inputEdit;
    private TextView sendButton;
    private View contentView;

    public LiveInputDialog(Context context) {
        super(context, R.style.dialog_theme);
        contentView = LayoutInflater.from(context).inflate(R.layout.live_input_view, null, false);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputEdit = contentView.findViewById(R.id.live_input_edit_text);
        // setTextCursorDrawable(int) exists only from API 29, so older releases get the same
        // drawable by writing the EditText's private mCursorDrawableRes field through reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            inputEdit.setTextCursorDrawable(R.drawable.live_input_text_cursor);
        } else {
            ReflectUtil2.setFieldValue(inputEdit, "mCursorDrawableRes", R.drawable.live_input_text_cursor);
        }
        sendButton = contentView.findViewById(R.id.live_input_send_btn);
        // ColorStateList uses the first entry that matches, so enabled is listed first. The
        // disabled entry keeps white at a lower alpha, which makes a disabled send button look
        // faded.
        int[][] states = {
                new int[] { android.R.attr.state_enabled},
                new int[] {-android.R.attr.state_enabled}
        };
        int[] colors = new int[] {0xFFFFFFFF, 0x80FFFFFF};
        ColorStateList stateList = new ColorStateList(states, colors);
        sendButton.setTextColor(stateList);
        Window window = getWindow();
        // Dimming is cleared so the content behind stays undimmed, and the window is pinned to the
        // bottom at full width with the keyboard requested visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialog_pushpop);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Focus is cleared before dismissing, and the keyboard is hidden afterwards using the edit
        // field's window token.
        inputEdit.clearFocus();
        super.dismiss();
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show() so the field sits in a showing window when the
        // keyboard is asked for.
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    public int getExtraViewHeight() {
        int height = contentView.getHeight();
        // Before the first layout getHeight returns 0, so a 60 dp estimate is used instead.
        if (height <= 0) {
            height = DimenUtil.dpToPx(60.0F);
        }
        return height;
    }

    public EditText getInputField() {
        return inputEdit;
    }

    public TextView getSubmitButton() {
        return sendButton;
    }
}
