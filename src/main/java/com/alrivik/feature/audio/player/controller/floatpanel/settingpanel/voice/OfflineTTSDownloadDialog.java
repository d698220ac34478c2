/*
 * Modal prompt shown before offline TTS resources are downloaded. It inflates a layout with a
 * title, a description, a cancel button and a confirm button, colours them from ResourceUtil, and
 * forwards button presses to an OnDownloadConfirmListener. The button handlers here only call the
 * listener and never dismiss the dialog themselves. The back key is swallowed, so the back key
 * cannot close this dialog.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.settingpanel.voice;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class OfflineTTSDownloadDialog extends BaseProDialog {

    private OnDownloadConfirmListener listener;

    public OfflineTTSDownloadDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.novel_tts_download_tips, null);

        TextView title = contentView.findViewById(R.id.novel_tts_download_title);
        TextView desc = contentView.findViewById(R.id.novel_tts_download_desc);
        TextView cancelBtn = contentView.findViewById(R.id.novel_tts_download_cancel_btn);
        TextView confirmBtn = contentView.findViewById(R.id.novel_tts_download_confirm_btn);
        // Clicks made before a listener is set do nothing. The field is read at click time, so
        // setDownloadConfirmListener may be called after construction.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Only the first two corner radii are 20dp, and the other two corners stay square.
        contentView.setBackground(ResourceUtil.createRoundRectDrawable(ResourceUtil.dpToPx(20), ResourceUtil.dpToPx(20), 0, 0, ResourceUtil.getColor("default_background_white")));

        int commonMargin = ResourceUtil.defaultMargin;
        // Both buttons use 12dp corners on all four sides, told apart only by their fill and text
        // colours.
        int cancelRadius = DimenUtil.dp2px(12);
        cancelBtn.setBackground(ResourceUtil.createRoundRectDrawable(cancelRadius, cancelRadius,
                cancelRadius, cancelRadius, ResourceUtil.getColor("default_button_gray")));
        int confirmRadius = DimenUtil.dp2px(12);
        confirmBtn.setBackground(ResourceUtil.createRoundRectDrawable(confirmRadius, confirmRadius,
                confirmRadius, confirmRadius, ResourceUtil.getColor("default_light_blue")));
        confirmBtn.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        cancelBtn.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        desc.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        setContentView(contentView);
    }


    public void setDownloadConfirmListener(OnDownloadConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the back key keeps the dialog open. Other keys return false without reaching
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }

    public interface OnDownloadConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
