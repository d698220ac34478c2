/*
 * Header frame around an ImportBarWithTwoBtnView whose three buttons are shown or hidden by flags.
 * setButtonState stores the flags and refreshButtons applies them to the bar. Clicks go straight
 * to the bar's own listener.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class QFileImportHeaderView extends FrameLayout {

    private ImportBarWithTwoBtnView importBar;

    public QFileImportHeaderView(@NonNull Context context, int mode) {
        super(context);
        importBar = new ImportBarWithTwoBtnView(getContext(), mode);
        int statusHeight = ResourceUtil.statusHeight;
        importBar.setPadding(0, 0, 0, DimenUtil.dpToPx(8.0F));
        addView(importBar);
        refreshButtons();
    }

    /**
     * Field initializers run before the constructor body, so the refreshButtons call there already
     * sees these defaults: first two buttons on, third off.
     */
    private boolean showFirstBtn = true;

    private boolean showSecondBtn = true;

    private boolean showThirdBtn = false;

    private void refreshButtons() {
        // With the first two buttons off the whole bar is hidden even if the third is on, and
        // it is shown again once either of them is on.
        if (showFirstBtn || showSecondBtn) {
            importBar.setVisibility(VISIBLE);
            importBar.setWechatBtnVisible(showFirstBtn);
            importBar.setImageBtnVisible(showSecondBtn);
            importBar.setFileBtnVisible(showThirdBtn);
        } else {
            importBar.setVisibility(GONE);
        }
    }

    /**
     * The parameters map in order to the bar's first, second and third button. The new state is
     * applied immediately.
     */
    public void setButtonState(boolean microMsg, boolean gallery, boolean localFile) {
        showFirstBtn = microMsg;
        showSecondBtn = gallery;
        showThirdBtn = localFile;
        refreshButtons();
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so this listener goes to
     * the inner bar and not to this frame.
     */
    public void setOnClickListener(ImportBarWithTwoBtnView.OnBarClickListener listener) {
        importBar.setOnClickListener(listener);
    }
}
