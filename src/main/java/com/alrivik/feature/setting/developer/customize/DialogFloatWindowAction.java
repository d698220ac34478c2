/*
 * Developer action that opens a non-cancelable FloatWindowDialog filled with the
 * cms_big_float_window string from the CMS cache, for previewing that float window.
 */
package com.alrivik.feature.setting.developer.customize;

import app.context2.AppContextHolder;
import com.alrivik.services.cms.model.CmsCacheConfig;
import floatwindow.FloatWindowDialog;
import devsetting.ActionCallback;

class DialogFloatWindowAction implements ActionCallback {
    final CalraTro.Listener owner;

    DialogFloatWindowAction(CalraTro.Listener owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        // The content is read on each execution, so a changed cache entry appears on the next tap.
        String content = CmsCacheConfig.getInstance().getString("cms_big_float_window");
        FloatWindowDialog dialog = new FloatWindowDialog(AppContextHolder.getContext(), 0);
        dialog.setName("cms_big_float_window");
        dialog.setContent(content);
        dialog.setCancelable(false);
        dialog.show();
    }
}
