/*
 * Toggles the deep-think switch on each click. It inverts the current checked state and shows a
 * toast for the new state, with a tinted icon when turning it on. It then saves the state in
 * settings, updates the button and reports the click with its container and panel type.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics;
import com.alrivik.feature.mellazo2.tools.MellaZoUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import settings.SettingsManager;

class DeepThinkBtnClickListener implements View.OnClickListener {
    final MellaZoDeepThinkBtn button;

    DeepThinkBtnClickListener(MellaZoDeepThinkBtn mellaZoDeepThinkBtn) {
        button = mellaZoDeepThinkBtn;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The current state comes from a static getter on the button class, so the new state is
        // simply its inverse.
        boolean checked = !MellaZoDeepThinkBtn.getCheckedState();
        if (checked) {
            Drawable drawable = ResourceUtil.getDrawable("pop_deepseek.png");
            // The icon is recolored with the theme's white text color through a lighting filter
            // before it is shown in the toast.
            drawable.setColorFilter(new LightingColorFilter(-16777216, ResourceUtil.getColor("default_maintext_white")));
            ToastManager.getInstance().showIconToast(drawable, "已开启深度思考", ResourceUtil.dpToPxInt(16), ResourceUtil.dpToPxInt(16), 0);
        } else {
            ToastManager.getInstance().showToast("深度思考已关闭", 0);
        }
        // The state is stored under a fixed settings key before the button is told about it.
        SettingsManager.getInstance().putBoolean("75332BAACB4DA64EAB058449B5148A02_new", checked);
        button.setCheckedState(checked, true);
        MellaZoStatistics.reportDeepthinkClick(MellaZoUtils.isInAiContainer(button), checked ? 1 : 0, MellaZoDeepThinkBtn.getPanelType(button));
    }
}
