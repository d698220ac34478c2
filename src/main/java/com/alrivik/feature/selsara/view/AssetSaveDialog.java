/*
 * Builds a white dialog offering two save choices for an asset plus a close icon, inflating its
 * layout into the base dialog's root. The close icon dismisses the dialog through a
 * DialogDismissClickListener. Each choice reports to the listener held by the base dialog with its
 * own code and no extra data.
 */
package com.alrivik.feature.selsara.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class AssetSaveDialog extends BaseProDialog {

    private View saveAsNewButton;
    private View saveAndChangeButton;

    public AssetSaveDialog(Context context) {
        super(context);
        setRootBackgroundColor(Color.WHITE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_asset_save, mRoot, true);
        ImageView imageView = view.findViewById(R.id.iv_close);
        imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        imageView.setOnClickListener(new DialogDismissClickListener(this));
        saveAsNewButton = view.findViewById(R.id.btn_save_as_new);
        saveAndChangeButton = view.findViewById(R.id.btn_save_and_change);
        ImageView imageViewNew = view.findViewById(R.id.imgv_save_as);
        ImageView imageViewChange = view.findViewById(R.id.imgv_save_change);
        imageViewNew.setImageDrawable(ResourceUtil.getDrawable("icon_asset_save_new.png"));
        imageViewChange.setImageDrawable(ResourceUtil.getDrawable("icon_asset_save_change.png"));
        // One rounded drawable, with a 12dp radius in a light grey, is set as the background of
        // both choice buttons.
        RoundRectDrawable backgroundDrawable = new RoundRectDrawable(DimenUtil.dpToPx(12), Color.parseColor("#FFF4F4F4"));
        saveAsNewButton.setBackground(backgroundDrawable);
        saveAndChangeButton.setBackground(backgroundDrawable);
        // Save-and-change reports code 1 and save-as-new reports code 2. With no listener set, a
        // tap does nothing, and neither handler dismisses the dialog itself.
        saveAndChangeButton.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onDialogClick(this, 1, null);
            }
        });
        saveAsNewButton.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onDialogClick(this, 2, null);
            }
        });
    }
}
