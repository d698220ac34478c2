/*
 * Builds the confirmation dialog shown after a desktop shortcut is added. It has a title row, a
 * description row, a preview row drawn by DesktopView from the given label and icon, and a single
 * confirm button. The constructor stores the label and wraps the bitmap as a drawable before
 * calling init, because init hands both to DesktopView while it builds the rows.
 */
package com.alrivik.feature.velreria.adddesktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AddDesktopSuccDialog extends BaseProDialog {

    private String mTitle;

    private Drawable mDrawable;

    public AddDesktopSuccDialog(Context context, String title, Bitmap bitmap) {
        super(context);
        mTitle = title;
        // The bitmap is wrapped without a Resources instance, and this drawable is what
        // DesktopView shows for the new shortcut.
        mDrawable = RoundedBitmapDrawableFactory.create(null, bitmap);
        init();
    }

    private void init() {
        addNewRow().addTitle(ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_title));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The message row gets 30dp side margins and 20dp above and below, separating it from the
        // title and the preview.
        layoutParams.leftMargin = DimenUtil.dpToPx(30.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(30.0F);
        layoutParams.topMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0F);
        addNewRow().addMessage(ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_desc), layoutParams);

        DesktopView desktopView = new DesktopView(getContext(), mTitle, mDrawable);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.leftMargin = DimenUtil.dpToPx(30.0F);
        viewParams.rightMargin = DimenUtil.dpToPx(30.0F);
        viewParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The preview is centered horizontally with the same 30dp side margins as the message.
        addNewRow().addView(desktopView.getView(), viewParams);

        addNewRow().addButton(
                ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_close_btn),
                ProDialog4.BUTTON_ID_CONFIRM,
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog())
        );
    }
}
