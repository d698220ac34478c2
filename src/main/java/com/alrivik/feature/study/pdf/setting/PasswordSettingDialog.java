/*
 * Builds a dialog that asks for a new PDF password twice and reports the outcome through
 * OnPasswordSetListener. The constructor lays out a title, two rounded input rows and a hint line,
 * then a yes/no button row, and wires every listener. Each input row has an eye toggle on the left
 * and a clear icon on the right. Each input's Boolean tag records whether its text is masked, and
 * an eye click flips the tag, the icon and the transformation together. The text watchers are
 * given the dialog itself, and the package-private static accessors expose its clear icons and
 * buttons to classes in this package.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialogIds;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.pdf.PDFSettingWindowListener;
import app.pdf.PasswordLengthFilter;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

/**
 * The row builder inherited from BaseProDialog (addNewRow, getCurrentRow) and the hook methods
 * overridden below shape the title and button layout.
 */
public class PasswordSettingDialog extends BaseProDialog {

    /**
     * Receives the outcome; it may be null, and then cancel and confirm only dismiss the dialog.
     */
    private OnPasswordSetListener listener;
    /**
     * Wraps firstEyeIcon in a container that is as tall as the row, so the tap target is far
     * larger than the 16dp icon.
     */
    private FrameLayout firstEyeContainer;
    private ImageView firstEyeIcon;
    /**
     * Its tag holds a Boolean: true while the text is masked, false while it is shown in plain
     * text.
     */
    private EditText firstPasswordInput;
    private ImageView firstClearIcon;
    private FrameLayout secondEyeContainer;
    private ImageView secondEyeIcon;
    private EditText secondPasswordInput;
    private ImageView secondClearIcon;
    private DialogButton cancelButton;
    private DialogButton confirmButton;
    private TextView titleView;

    public PasswordSettingDialog(Context context, OnPasswordSetListener onPasswordSetListener) {
        super(context);
        listener = onPasswordSetListener;
        // addTitle needs some text, so it gets an empty string; the real text is set on the view
        // fetched back through getTitle.
        addNewRow().addTitle("");
        titleView = getTitle();
        titleView.setText(ResourceUtil.getString(R.string.PasswordSettingDialog_b2438720));
        titleView.setGravity(Gravity.LEFT);
        // Later views go under the title in this row, so the row must stack its children
        // vertically.
        getCurrentRow().setOrientation(LinearLayout.VERTICAL);
        FrameLayout firstRow = new FrameLayout(context);
        int roundCorner = DimenUtil.dp(10);
        // Uses the same 10dp radius on all four corners; the last argument is the fill colour, and
        // the second row uses the same value.
        firstRow.setBackground(ResourceUtil.getRoundRectDrawable(roundCorner, roundCorner, roundCorner, roundCorner,
                -460552));
        firstEyeContainer = new FrameLayout(context);
        firstEyeIcon = new ImageView(context);
        FrameLayout.LayoutParams eyeParams = new FrameLayout.LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        firstEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
        eyeParams.leftMargin = DimenUtil.dp(20);
        eyeParams.rightMargin = DimenUtil.dp(20);
        eyeParams.gravity = Gravity.CENTER_VERTICAL;
        firstEyeContainer.addView(firstEyeIcon, eyeParams);
        firstRow.addView(firstEyeContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        firstPasswordInput = new EditText(context);
        firstPasswordInput.setHint(ResourceUtil.getString(R.string.PasswordSettingDialog_c31227b2));
        firstPasswordInput.setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Both inputs get their own PasswordLengthFilter, so whatever limit it enforces applies to
        // both fields alike.
        firstPasswordInput.setFilters(new InputFilter[]{new PasswordLengthFilter()});
        // dp returns pixels, so the size is given in COMPLEX_UNIT_PX; because of this the text
        // does not follow the system font scale.
        firstPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), so the field starts
        // masked, which matches the true tag and the hide icon.
        firstPasswordInput.setInputType(129);
        firstPasswordInput.setTag(true);
        FrameLayout.LayoutParams passwordInputParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        // 56dp equals the eye container's width (20 + 16 + 20), so the text starts just right of
        // the eye; 42dp clears the 24dp clear icon plus its 14dp margin.
        passwordInputParams.leftMargin = DimenUtil.dp(56);
        passwordInputParams.rightMargin = DimenUtil.dp(42);
        firstRow.addView(firstPasswordInput, passwordInputParams);
        firstClearIcon = new ImageView(context);
        Drawable clearIcon = ResourceUtil.getDrawable("pdf_delete_password.png");
        firstClearIcon.setImageDrawable(clearIcon);
        FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        clearParams.topMargin = DimenUtil.dp(11);
        clearParams.bottomMargin = DimenUtil.dp(11);
        clearParams.rightMargin = DimenUtil.dp(14);
        clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The clear icon starts GONE, and this class never makes it visible itself.
        firstClearIcon.setVisibility(View.GONE);
        firstRow.addView(firstClearIcon, clearParams);
        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        firstRowParams.leftMargin = DimenUtil.dp(20);
        firstRowParams.rightMargin = DimenUtil.dp(20);
        firstRowParams.topMargin = DimenUtil.dp(20);
        firstRowParams.gravity = Gravity.CENTER;
        getCurrentRow().addView(firstRow, firstRowParams);
        FrameLayout secondRow = new FrameLayout(context);
        // Built with a different helper from the first row's background, but it passes the same
        // fill value, so keep the two in step when restyling.
        secondRow.setBackground(ResourceUtil.createRoundRectDrawable(0, 0, -460552, DimenUtil.dp(10)));
        secondEyeContainer = new FrameLayout(context);
        secondEyeIcon = new ImageView(context);
        FrameLayout.LayoutParams eye2Params = new FrameLayout.LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
        secondEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
        eye2Params.leftMargin = DimenUtil.dp(20);
        eye2Params.rightMargin = DimenUtil.dp(20);
        eye2Params.gravity = Gravity.CENTER_VERTICAL;
        secondEyeContainer.addView(secondEyeIcon, eye2Params);
        secondRow.addView(secondEyeContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        secondPasswordInput = new EditText(context);
        secondPasswordInput.setHint(ResourceUtil.getString(R.string.PasswordSettingDialog_1c85adc6));
        secondPasswordInput.setBackground(new ColorDrawable(Color.TRANSPARENT));
        secondPasswordInput.setFilters(new InputFilter[]{new PasswordLengthFilter()});
        secondPasswordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        secondPasswordInput.setInputType(129);
        secondPasswordInput.setTag(true);
        FrameLayout.LayoutParams password2InputParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        password2InputParams.rightMargin = DimenUtil.dp(42);
        password2InputParams.leftMargin = DimenUtil.dp(56);
        secondRow.addView(secondPasswordInput, password2InputParams);
        secondClearIcon = new ImageView(context);
        secondClearIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_delete_password.png"));
        secondClearIcon.setVisibility(View.GONE);
        FrameLayout.LayoutParams clear2Params = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        clear2Params.topMargin = DimenUtil.dp(11);
        clear2Params.bottomMargin = DimenUtil.dp(11);
        clear2Params.rightMargin = DimenUtil.dp(14);
        clear2Params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        secondRow.addView(secondClearIcon, clear2Params);
        LinearLayout.LayoutParams secondRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(46));
        secondRowParams.leftMargin = DimenUtil.dp(20);
        secondRowParams.rightMargin = DimenUtil.dp(20);
        // Leaves a 14dp gap below the first row, which itself sits 20dp under the title.
        secondRowParams.topMargin = DimenUtil.dp(14);
        secondRowParams.gravity = Gravity.CENTER;
        getCurrentRow().addView(secondRow, secondRowParams);
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.PasswordSettingDialog_978c979d));
        // 0x66000000 is black at alpha 0x66, about 40% opacity.
        textView.setTextColor(0x66000000);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = DimenUtil.dp(20);
        hintParams.topMargin = DimenUtil.dp(14);
        hintParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        getCurrentRow().addView(textView, hintParams);
        // A new row puts the buttons below the inputs; their sizing comes from
        // getButtonLayoutParams and getButtonMarginWithDialog.
        addNewRow().addYesNoButton();
        cancelButton = getNoButton();
        confirmButton = getYesButton();
        // Confirm starts greyed out and ignores taps.
        confirmButton.setDisabledColors();
        confirmButton.setClickable(false);
        firstEyeContainer.setOnClickListener(v -> {
            // If the tag is null or not a Boolean, the click does nothing.
            if (firstPasswordInput.getTag() instanceof Boolean) {
                if ((Boolean) firstPasswordInput.getTag()) {
                    firstEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_show.png"));
                    firstPasswordInput.setTag(false);
                    // A null transformation shows the raw characters.
                    firstPasswordInput.setTransformationMethod(null);
                } else {
                    firstEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
                    firstPasswordInput.setTag(true);
                    firstPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Changing the transformation can move the cursor, so it is put back after the
                // last character.
                if (firstPasswordInput.getText() != null) {
                    firstPasswordInput.setSelection(firstPasswordInput.length());
                }
            }
        });
        // Same toggle for the second field; it keeps its own tag, so each field is masked or shown
        // on its own.
        secondEyeContainer.setOnClickListener(v -> {
            if (secondPasswordInput.getTag() instanceof Boolean) {
                if ((Boolean) secondPasswordInput.getTag()) {
                    secondEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_show.png"));
                    secondPasswordInput.setTag(false);
                    secondPasswordInput.setTransformationMethod(null);
                } else {
                    secondEyeIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_password_hide.png"));
                    secondPasswordInput.setTag(true);
                    secondPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                }
                if (secondPasswordInput.getText() != null) {
                    secondPasswordInput.setSelection(secondPasswordInput.length());
                }
            }
        });
        // The two inputs get different watcher classes, each built with this dialog.
        firstPasswordInput.addTextChangedListener(new PDFPasswordTextWatcher(this));
        secondPasswordInput.addTextChangedListener(new PDFPasswordClearWatcher(this));
        // Cancel reports null, so a listener sees null when the user backs out; the dialog then
        // closes either way.
        cancelButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPasswordSet(null);
            }
            dismiss();
        });
        confirmButton.setOnClickListener(view -> {
            // The blank check runs first: if either field is blank, a toast appears and the dialog
            // stays open. After that, String.equals compares the two fields case-sensitively. For
            // example, "abc" and "abc" sends "abc" to the listener and dismisses. "abc" and "Abc"
            // shows the mismatch toast and keeps the dialog open.
            if (StringUtils2.isBlank(firstPasswordInput.getText().toString())
                    || StringUtils2.isBlank(secondPasswordInput.getText().toString())) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PasswordSettingDialog_0c054417), Toast.LENGTH_SHORT);
            } else if (firstPasswordInput.getText().toString().equals(secondPasswordInput.getText().toString())) {
                if (listener != null) {
                    // The two texts are equal here, so passing the second field's text gives the
                    // same value as the first.
                    listener.onPasswordSet(secondPasswordInput.getText().toString());
                }
                dismiss();
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PasswordSettingDialog_fdb805e8), Toast.LENGTH_SHORT);
            }
        });
        // setOnClickListener makes a View clickable again, so this call puts confirm back into its
        // non-clickable start state.
        confirmButton.setClickable(false);
        firstClearIcon.setOnClickListener(v -> {
            // Clearing counts as an edit, so the field's text watcher is notified as it is for
            // typing.
            firstPasswordInput.setText(null);
        });
        secondClearIcon.setOnClickListener(v -> {
            secondPasswordInput.setText(null);
        });
        // Focuses the first field and asks the window to show the soft keyboard when the dialog
        // opens, so typing can start at once.
        firstPasswordInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Static accessors reach private views for classes in the same package, such as the two
     * watchers constructed above.
     */
    static ImageView getFirstClearIcon(PasswordSettingDialog dialog) {
        return dialog.firstClearIcon;
    }

    static ImageView getSecondClearIcon(PasswordSettingDialog dialog) {
        return dialog.secondClearIcon;
    }

    static DialogButton getConfirmButton(PasswordSettingDialog dialog) {
        return dialog.confirmButton;
    }

    @Override
    protected LinearLayout.LayoutParams getButtonLayoutParams(int leftMargin, int rightMargin) {
        // Each button wraps its content but has weight 1, so the two buttons split the row's spare
        // width equally.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1.0F;
        buttonParams.leftMargin = leftMargin;
        buttonParams.rightMargin = rightMargin;
        // The top margin sets the gap under the hint line; the bottom margin sets the gap above
        // the dialog's lower edge.
        buttonParams.topMargin = DimenUtil.dp(24);
        buttonParams.bottomMargin = DimenUtil.dp(14);
        return buttonParams;
    }

    @Override
    protected int getButtonMarginWithDialog() {
        // 20dp matches the input rows' side margins, so the buttons line up with the fields.
        return DimenUtil.dp(20);
    }

    @Override
    protected LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        // -2 is WRAP_CONTENT for both width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        return params;
    }

    @Override
    protected int getTitleLeftPadding() {
        // The same 20dp inset as the rows keeps the left-aligned title in line with the input
        // boxes.
        return DimenUtil.dp(20);
    }

    /**
     * Receives the confirmed password, or null when the user cancels.
     */
    public interface OnPasswordSetListener {
        void onPasswordSet(String password);
    }

    /**
     * Same kind of accessor as those above, here for the cancel button.
     */
    static DialogButton getCancelButton(PasswordSettingDialog dialog) {
        return dialog.cancelButton;
    }
}
