package com.alrivik.feature.downloadpage.normaldownload.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Rename dialog of the download pages: a title, one name field and a warning line under it,
 * above the two buttons the caller names with setButtonTexts. Button clicks go to the caller's
 * DialogClickListener, which reads the name and sets a warning when the name cannot be used.
 */
public class ReNameDialog extends ProDialog3 {
    private final EditText mEditText;
    private final TextView mWarningText;

    public ReNameDialog(Context context) {
        super(context, false, false);
        addNewRow().addTitle(ResourceUtil.getString(R.string.file_tool_bar_rename));
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        addNewRow().addView(mEditText);
        mWarningText = new TextView(context);
        mWarningText.setTextSize(12.0f);
        mWarningText.setTextColor(Color.RED);
        mWarningText.setVisibility(View.GONE);
        addNewRow().addView(mWarningText);
    }

    /**
     * Puts the current name in the field with the whole name selected.
     */
    public void setFileName(String fileName) {
        mEditText.setText(fileName);
        if (fileName != null) {
            mEditText.setSelection(0, fileName.length());
        }
    }

    public String getInputName() {
        return mEditText.getText().toString();
    }

    /** Same as getInputName (the name the download page calls). */
    public String getText() {
        return getInputName();
    }

    public void setWarningText(String warning) {
        mWarningText.setText(warning);
        mWarningText.setVisibility(View.VISIBLE);
    }

    /** Same as setWarningText (the name the download page calls). */
    public void showError(String error) {
        setWarningText(error);
    }
}
