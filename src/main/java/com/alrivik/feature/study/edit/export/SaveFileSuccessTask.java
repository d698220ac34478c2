package com.alrivik.feature.study.edit.export;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

/**
 * Saves the current export data under the default name and toasts success only when
 * saveImagesToFolder reports that the save succeeded.
 */
public final class SaveFileSuccessTask implements Runnable {
    public final ChatCyleRioExportHandler$1 this$1;

    public SaveFileSuccessTask(ChatCyleRioExportHandler$1 r13) {
        this.this$1 = r13;
    }

    @Override
    public final void run() {
        ChatExportHandler chatExportHandler = this.this$1.this$0;
        if (ShareExportUtils.saveImagesToFolder(chatExportHandler.mHandlerConfig.getDataSource().getExportParams(), ExportNameHelper.defaultExportName(), new ArrayList())) {
            ToastManager.getInstance().showToast(R.string.sk_eraser_chat_save_file_success, 1);
        }
    }
}
