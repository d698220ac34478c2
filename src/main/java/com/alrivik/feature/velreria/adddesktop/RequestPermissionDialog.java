/*
 * Builds a dialog asking the user to grant a permission: a title row, a description row, and one
 * confirm button that reuses the close label from the add-desktop success dialog.
 */
package com.alrivik.feature.velreria.adddesktop;

import android.content.Context;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class RequestPermissionDialog extends BaseProDialog {

    public RequestPermissionDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        addNewRow().addTitle(ResourceUtil.getString(R.string.velreria_req_permission_dialog_title));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Uses the same 30dp side and 20dp vertical margins as the success dialog's message, so
        // the two dialogs line up.
        layoutParams.leftMargin = DimenUtil.dpToPx(30.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(30.0F);
        layoutParams.topMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0F);
        addNewRow().addMessage(ResourceUtil.getString(R.string.velreria_req_permission_dialog_desc), layoutParams);

        // The single button reports the confirm id, and its margins on both sides come from the
        // base dialog's button margin.
        addNewRow().addButton(
                ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_close_btn),
                ProDialog4.BUTTON_ID_CONFIRM,
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog())
        );
    }
}
