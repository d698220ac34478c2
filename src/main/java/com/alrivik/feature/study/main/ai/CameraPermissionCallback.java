/*
 * Receives the outcome of a camera permission request and either launches continuous capture or
 * reports the refusal. If permission is granted, it builds an AI_VQA AiNorsaNix launcher with the
 * configured shoot count, copies the stat params and every extra into it, and starts continuous
 * take. If permission is refused, it shows the default denial dialog and calls the config's
 * callback onCancel.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.feature.study.edit.addmore.BaseTakeMoreLauncher;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;

public final class CameraPermissionCallback implements ValueCallback {
    public final AiNorsaNix.AiTabConfig listener;

    public CameraPermissionCallback(AiNorsaNix.AiTabConfig aiTabConfig) {
        this.listener = aiTabConfig;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value must be a Boolean, and a null here would throw on unboxing.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        AiNorsaNix.AiTabConfig aiTabConfig = this.listener;
        if (booleanValue) {
            BaseTakeMoreLauncher aiNorsaNix = new AiNorsaNix(NorsaNixID.AI_VQA, AiNorsaNix.AiTabConfig.getShootCount(aiTabConfig));
            // Stored under the same key that TakeMoreStatReporter.copyStatParams reads, and only
            // when params exist.
            if (AiNorsaNix.AiTabConfig.getParams(aiTabConfig) != null) {
                aiNorsaNix.putExtra("key_take_more_stat_params", AiNorsaNix.AiTabConfig.getParams(aiTabConfig));
            }
            // Extras are copied after the stat params. An extra named "key_take_more_stat_params"
            // would therefore replace them.
            for (String str : AiNorsaNix.AiTabConfig.getExtras(aiTabConfig).keySet()) {
                aiNorsaNix.putExtra(str, AiNorsaNix.AiTabConfig.getExtras(aiTabConfig).get(str));
            }
            aiNorsaNix.startContinueTake(AiNorsaNix.AiTabConfig.getTag(aiTabConfig), AiNorsaNix.AiTabConfig.getPosition(aiTabConfig), AiNorsaNix.AiTabConfig.getCallback(aiTabConfig), false);
            return;
        }
        PermissionsUtil.showDeniedDialogDefault(AppContextHolder.getContext(), ResourceUtil.getString(R.string.permission_group_camera), QrCodeController.CAMERA_PERMISSIONS, "Camera_Open");
        // The callback may be absent, in which case a refusal only shows the dialog.
        if (AiNorsaNix.AiTabConfig.getCallback(aiTabConfig) != null) {
            AiNorsaNix.AiTabConfig.getCallback(aiTabConfig).onCancel();
        }
    }
}
