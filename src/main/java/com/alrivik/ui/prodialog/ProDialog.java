package com.alrivik.ui.prodialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Base of the app's dialogs. It builds its content row by row ({@link ProDialog4}): each row holds a title, a
 * message, an input field, buttons or any view. Clicks on the parts go to the {@link DialogClickListener}; a yes,
 * no or close click that the listener does not consume closes the dialog.
 * <p>
 * The three-argument constructor gives a ready simple dialog: title, message and two buttons (no then yes when
 * cancellable, yes then no otherwise; no buttons when only a title is wanted), filled in with the set* methods.
 */
public class ProDialog extends Dialog implements ProDialog4 {

    // Redeclared so that these names do not clash with the DialogInterface constants the Dialog inherits.
    public static final int BUTTON_POSITIVE = ProDialog4.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = ProDialog4.BUTTON_NEGATIVE;

    private DialogClickListener clickListener;
    private LinearLayout rowsRoot;
    private LinearLayout currentRow;
    private TextView simpleTitle;
    private TextView simpleMessage;
    private DialogButton yesButton;
    private DialogButton noButton;
    private int dialogType;

    private final View.OnClickListener partClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPartClick(v);
        }
    };

    public ProDialog(Context context) {
        super(context);
    }

    public ProDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ProDialog(Context context, boolean cancellable, boolean isOnlyTitle) {
        super(context);
        addNewRow().addTitle("");
        simpleTitle = findViewById(TITLE_ID);
        simpleMessage = new TextView(context);
        simpleMessage.setVisibility(View.GONE);
        addNewRow().addView(simpleMessage);
        if (!isOnlyTitle) {
            if (cancellable) {
                addNewRow().addNoYesButton();
            } else {
                addNewRow().addYesNoButton();
            }
        }
    }

    private void onPartClick(View v) {
        boolean close = true;
        if (clickListener != null) {
            // A listener that returns true has consumed the click and keeps the dialog open.
            close = !clickListener.onDialogClick(this, v.getId(), null);
        }
        int id = v.getId();
        if (close && (id == ID_BUTTON_YES || id == ID_BUTTON_NO || id == ID_BUTTON_CLOSE)) {
            dismiss();
        }
    }

    private LinearLayout rows() {
        if (rowsRoot == null) {
            rowsRoot = new LinearLayout(getContext());
            rowsRoot.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            rowsRoot.setPadding(padding, padding, padding, padding);
            setContentView(rowsRoot);
        }
        return rowsRoot;
    }

    private LinearLayout row() {
        if (currentRow == null) {
            addNewRow();
        }
        return currentRow;
    }

    private void addToRow(View view, LinearLayout.LayoutParams params) {
        LinearLayout.LayoutParams lp = params != null ? params
                : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        row().addView(view, lp);
    }

    // ---- ProDialog4 ----

    @Override
    public void setOnClickListener(DialogClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void toggleSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    @Override
    public ProDialog4 addNewRow() {
        currentRow = new LinearLayout(getContext());
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        currentRow.setGravity(Gravity.CENTER_VERTICAL);
        rows().addView(currentRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public ProDialog4 addBlankRow() {
        addNewRow();
        int height = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        currentRow.setMinimumHeight(height);
        return this;
    }

    @Override
    public ProDialog4 addTitle(CharSequence charSequence) {
        TextView title = new TextView(getContext());
        title.setId(TITLE_ID);
        title.setText(charSequence);
        title.setTextSize(17);
        addToRow(title, null);
        return this;
    }

    @Override
    public ProDialog4 addTitle(CharSequence charSequence, int i) {
        addTitle(charSequence);
        ((TextView) row().getChildAt(row().getChildCount() - 1)).setGravity(i);
        return this;
    }

    @Override
    public ProDialog4 addTitleWithRightButton(CharSequence charSequence, CharSequence charSequence2) {
        addTitle(charSequence);
        TextView right = new TextView(getContext());
        right.setId(RIGHT_BUTTON_ID);
        right.setText(charSequence2);
        right.setOnClickListener(partClickListener);
        addToRow(right, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public ProDialog4 addTitleWithCloseIcon(CharSequence charSequence) {
        addTitle(charSequence);
        ImageView close = new ImageView(getContext());
        close.setId(ID_BUTTON_CLOSE);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(partClickListener);
        addToRow(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public ProDialog4 addMessage(CharSequence charSequence) {
        return addMessage(charSequence, null);
    }

    @Override
    public ProDialog4 addMessage(CharSequence charSequence, LinearLayout.LayoutParams layoutParams) {
        TextView message = new TextView(getContext());
        message.setText(charSequence);
        addToRow(message, layoutParams);
        return this;
    }

    @Override
    public ProDialog4 addEditText(int i, CharSequence charSequence, boolean flag) {
        return addEditText(i, charSequence, flag, null);
    }

    /**
     * Adds an input field with the given id and text; the flag selects a single-line field.
     */
    @Override
    public ProDialog4 addEditText(int i, CharSequence charSequence, boolean flag,
                                  LinearLayout.LayoutParams layoutParams) {
        EditText edit = new EditText(getContext());
        edit.setId(i);
        edit.setText(charSequence);
        edit.setSingleLine(flag);
        addToRow(edit, layoutParams);
        return this;
    }

    @Override
    public ProDialog4 addYesButton() {
        return addYesButton(getContext().getString(android.R.string.ok));
    }

    @Override
    public ProDialog4 addYesButton(String text) {
        return addButton(text, ID_BUTTON_YES, null);
    }

    @Override
    public ProDialog4 addNoButton() {
        return addNoButton(getContext().getString(android.R.string.cancel));
    }

    @Override
    public ProDialog4 addNoButton(String text) {
        return addButton(text, ID_BUTTON_NO, null);
    }

    @Override
    public DialogButton getYesButton() {
        return yesButton;
    }

    @Override
    public ProDialog4 addYesNoButton(String yesText, String noText, LinearLayout.LayoutParams layoutParams,
                                     LinearLayout.LayoutParams layoutParams1) {
        addButton(yesText, ID_BUTTON_YES, layoutParams);
        return addButton(noText, ID_BUTTON_NO, layoutParams1);
    }

    @Override
    public ProDialog4 addYesNoButton(String yesText, String noText) {
        return addYesNoButton(yesText, noText, null, null);
    }

    @Override
    public ProDialog4 addYesNoButton() {
        return addYesNoButton(getContext().getString(android.R.string.ok),
                getContext().getString(android.R.string.cancel));
    }

    @Override
    public ProDialog4 addNoYesButton() {
        addButton(getContext().getString(android.R.string.cancel), ID_BUTTON_NO, null);
        return addButton(getContext().getString(android.R.string.ok), ID_BUTTON_YES, null);
    }

    @Override
    public ProDialog4 addButton(CharSequence charSequence, int i, LinearLayout.LayoutParams layoutParams) {
        DialogButton button = new DialogButton(getContext());
        button.setId(i);
        button.setText(charSequence);
        button.setOnClickListener(partClickListener);
        if (i == ID_BUTTON_YES) {
            yesButton = button;
        } else if (i == ID_BUTTON_NO) {
            noButton = button;
        }
        addToRow(button, layoutParams);
        return this;
    }

    @Override
    public ProDialog4 addView(View v) {
        return addView(v, null);
    }

    @Override
    public ProDialog4 addView(View v, LinearLayout.LayoutParams layoutparams) {
        addToRow(v, layoutparams);
        return this;
    }

    // ---- the simple dialog ----

    /**
     * The style of the simple dialog: type 1 marks the yes button as a warning (a destructive action).
     */
    public ProDialog4 setDialogType(int type) {
        dialogType = type;
        if (type == 1 && yesButton != null) {
            yesButton.setTextColor(ResourceUtil.getColor("default_warning"));
        }
        return this;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setTitleText(CharSequence text) {
        if (simpleTitle != null) {
            simpleTitle.setText(text);
        } else {
            super.setTitle(text);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public void setDialogTitle(CharSequence title) {
        setTitleText(title);
    }

    public void setMessageText(CharSequence text) {
        if (simpleMessage != null) {
            simpleMessage.setText(text);
            simpleMessage.setVisibility(View.VISIBLE);
        }
    }

    /** Text size of the plain message, in sp. */
    public void setMessageTextSize(int size) {
        if (simpleMessage != null) {
            simpleMessage.setTextSize(size);
        }
    }

    public void setMessage(CharSequence text) {
        setMessageText(text);
    }

    public void setContentText(CharSequence text) {
        setMessageText(text);
    }

    /** Same as setMessageText (the name DownloadPageView calls). */
    public void setContent(CharSequence text) {
        setMessageText(text);
    }

    public void setDialogContent(CharSequence text) {
        setMessageText(text);
    }

    /**
     * Shows text whose spans may be links; the color highlights a pressed link.
     */
    public void setContentText(CharSequence text, TextView.BufferType bufferType, int highlightColor) {
        if (simpleMessage != null) {
            simpleMessage.setText(text, bufferType);
            simpleMessage.setHighlightColor(highlightColor);
            simpleMessage.setMovementMethod(LinkMovementMethod.getInstance());
            simpleMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setMessageMaxLines(int maxLines) {
        if (simpleMessage != null) {
            simpleMessage.setMaxLines(maxLines);
        }
    }

    /**
     * The first text goes to the yes button and the second to the no button, whatever their order on screen.
     */
    public void setButtonTexts(String yesText, String noText) {
        if (yesButton != null) {
            yesButton.setText(yesText);
        }
        if (noButton != null) {
            noButton.setText(noText);
        }
    }

    /**
     * Texts in screen order of a cancellable dialog: the no (cancel) button first, then the yes button.
     */
    public void setDialogButtonTexts(String noText, String yesText) {
        setButtonTexts(yesText, noText);
    }
}
