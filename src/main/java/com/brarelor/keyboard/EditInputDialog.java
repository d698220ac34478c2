package com.brarelor.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelor.cms.AERedrawItemData;

import java.util.List;

/**
 * Bottom input dialog of the editor: it holds the text being typed for a {@link KeyboardActions}
 * owner. Typing is mirrored with setInputText, "send" hands the text to commitText and closes, and
 * every close ends with onDismiss. Only one such dialog is open at a time ({@link #current()}).
 */
public class EditInputDialog extends Dialog {

    private static EditInputDialog sCurrent;

    private final KeyboardActions actions;

    public EditInputDialog(Context context, int themeResId, KeyboardActions actions) {
        super(context, themeResId);
        this.actions = actions;
        setOnDismissListener(d -> {
            if (sCurrent == this) {
                sCurrent = null;
            }
            if (this.actions != null) {
                this.actions.onDismiss();
            }
        });
    }

    /** The dialog now open, or null. */
    public static EditInputDialog current() {
        return sCurrent;
    }

    public static EditInputDialog getCurrent() {
        return current();
    }

    /** Closes the given dialog if it is open. */
    public static void dismiss(EditInputDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Shows a caller-built input view at the bottom of the screen with the given theme. */
    public static EditInputDialog show(Context context, View contentView, KeyboardActions actions, int themeResId) {
        dismiss(sCurrent);
        EditInputDialog dialog = new EditInputDialog(context, themeResId, actions);
        dialog.setContentView(contentView);
        dialog.placeAtBottom();
        sCurrent = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * Shows the built-in input view: a text field starting with {@code text} (hint {@code hint}),
     * the redraw prompts as tappable chips that fill the field, and a send button.
     */
    public static EditInputDialog show(Context context, List<AERedrawItemData> items, String text, String hint,
                                       KeyboardActions actions) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 12);
        root.setPadding(pad, pad, pad, pad);

        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setText(text);
        editText.setMaxLines(4);
        if (text != null) {
            editText.setSelection(text.length());
        }

        if (items != null && !items.isEmpty()) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.setHorizontalScrollBarEnabled(false);
            LinearLayout chips = new LinearLayout(context);
            chips.setOrientation(LinearLayout.HORIZONTAL);
            for (AERedrawItemData item : items) {
                if (item == null || TextUtils.isEmpty(item.getTitle())) {
                    continue;
                }
                TextView chip = new TextView(context);
                chip.setText(item.getTitle());
                chip.setTextSize(12);
                chip.setPadding(dp(context, 10), dp(context, 4), dp(context, 10), dp(context, 4));
                chip.setOnClickListener(v -> {
                    editText.setText(item.getTitle());
                    editText.setSelection(editText.length());
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = dp(context, 8);
                chips.addView(chip, lp);
            }
            scroll.addView(chips);
            root.addView(scroll);
        }

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView send = new TextView(context);
        send.setText("发送");
        send.setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8));
        row.addView(send);
        root.addView(row);

        EditInputDialog dialog = show(context, root, actions, 0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (actions == null) {
                    return;
                }
                if (s.length() == 0) {
                    actions.clearInput();
                } else {
                    actions.setInputText(s.toString());
                }
            }
        });
        send.setOnClickListener(v -> {
            String value = editText.getText().toString();
            if (value.trim().isEmpty()) {
                return;
            }
            if (actions != null) {
                actions.commitText(value);
            }
            dialog.dismiss();
        });
        editText.requestFocus();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    private void placeAtBottom() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
