/*
 * Section header for the import-from-phone list: a SectionTitleView with a title, a right-hand
 * button text and arrow icon, a visible right container, a taller padded title row and a light
 * grey background.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.widget.SectionTitleView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class QFileSectionTItleView extends SectionTitleView {

    public QFileSectionTItleView(@NonNull Context context) {
        super(context, false);
        setTitle(ResourceUtil.getString(R.string.sk_import_from_phone));
        setRightBtnText(ResourceUtil.getString(R.string.sk_phone_storage));
        // -16777216 is opaque black (0xFF000000), used to tint the arrow icon.
        setRightBtnIconDrawable(ResourceUtil.getTintedDrawable("edit_window_camera_member_tips_arrow.png", -16777216, 320));
        titleRow.setPadding(0, DimenUtil.dpToPx(16.0F), 0, 0);
        titleRow.getLayoutParams().height = DimenUtil.dpToPx(54.0F);
        rightContainer.setVisibility(VISIBLE);
        setBackgroundColor(0xFFF4F5FA);
    }
}
