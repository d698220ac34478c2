/*
 * Confirmation dialog for a delete action, built row by row on BaseProDialog: a title row, a close
 * icon laid over the top right corner, a message row from an inflated layout, and a yes/no button
 * row. Callers attach click handlers through three chainable setters after construction. The
 * buttons are found by id once their row exists.
 */
package com.alrivik.feature.study.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class DeleteConfirmDialog extends BaseProDialog {

    private ImageView closeIcon;
    private TextView tipsText;
    private DialogButton positiveButton;
    private DialogButton negativeButton;

    public DeleteConfirmDialog(Context context) {
        super(context);
        // The title row is added with empty text and then filled from resources through getTitle.
        addNewRow().addTitle("");
        getTitle().setText(ResourceUtil.getString(R.string.CyleRioDeleteDialog_8578dd0a));

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(ResourceUtil.getDrawable("camera_privacy_cancel.png"));
        closeIcon.setColorFilter(Color.BLACK);
        // The icon is 24dp square, placed 20dp from the right and 25dp from the top of the root
        // container, on top of the dialog rows.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        layoutParams.rightMargin = DimenUtil.dpToPx(20.0f);
        layoutParams.topMargin = DimenUtil.dpToPx(25.0f);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mRootParentContainer.addView(closeIcon, layoutParams);

        View messageLayout = getLayoutInflater().inflate(R.layout.common_dialog, null);
        // The tips view in the inflated layout is cast to ATTextView, so the layout must declare
        // it with that type.
        tipsText = (ATTextView) messageLayout.findViewById(R.id.bm_tv_tips);
        tipsText.setText(ResourceUtil.getString(R.string.CyleRioDeleteDialog_5dde4cc5));
        tipsText.setVisibility(View.VISIBLE);
        addNewRow().addView(messageLayout);

        addNewRow()
                .addYesNoButton(ResourceUtil.getString(R.string.CyleRioDeleteDialog_b1be2946), ResourceUtil.getString(R.string.CyleRioDeleteDialog_25495558));
        // These lookups must come after addYesNoButton, because the buttons only exist once that
        // row is built; the ids come from ProDialog4.
        positiveButton = (DialogButton) findViewById(ProDialog4.ID_BUTTON_YES);
        negativeButton = (DialogButton) findViewById(ProDialog4.ID_BUTTON_NO);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // Reapplies the tips text color for the current theme after the base class has updated its
        // own views.
        tipsText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    /**
     * Each setter ignores a null view and returns this, so calls can be chained, as in
     * setPositiveClickListener(a).setNegativeClickListener(b).
     */
    public DeleteConfirmDialog setCloseClickListener(View.OnClickListener listener) {
        if (closeIcon != null) {
            closeIcon.setOnClickListener(listener);
        }
        return this;
    }

    public DeleteConfirmDialog setPositiveClickListener(View.OnClickListener listener) {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(listener);
        }
        return this;
    }

    public DeleteConfirmDialog setNegativeClickListener(View.OnClickListener listener) {
        if (negativeButton != null) {
            negativeButton.setOnClickListener(listener);
        }
        return this;
    }
}
