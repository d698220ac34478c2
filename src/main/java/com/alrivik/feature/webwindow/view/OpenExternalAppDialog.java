/*
 * Builds a dialog that asks whether to open an external app. It adds three rows in order: a title
 * row, a row with the inflated common_dialog layout whose tips text shows the message, and a
 * yes/no button row. onThemeChange lets the base class apply the theme first, then sets the tips
 * text colour again.
 */
package com.alrivik.feature.webwindow.view;

import android.content.Context;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class OpenExternalAppDialog extends BaseProDialog {

    private ATTextView tipsText = null;

    public OpenExternalAppDialog(Context context) {
        super(context);
        String title = ResourceUtil.getString(R.string.open_external_app_dialog_title);
        addNewRow().addTitle(title);

        View dialogView = getLayoutInflater().inflate(R.layout.common_dialog, null);
        tipsText = dialogView.findViewById(R.id.bm_tv_tips);
        // Adds 20dp of bottom padding under the message so it sits apart from the button row added
        // after it.
        tipsText.setPadding(0, 0, 0, app.sysinfo.DimenUtil.dpToPx(20.0F));
        addNewRow().addView(dialogView);

        tipsText.setText(ResourceUtil.getString(R.string.open_external_app_dialog_content));
        tipsText.setVisibility(View.VISIBLE);

        String yes = ResourceUtil.getString(R.string.open_external_app_dialog_btn_yes);
        String no = ResourceUtil.getString(R.string.open_external_app_dialog_btn_no);
        addNewRow().addYesNoButton(yes, no);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        tipsText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }
}
