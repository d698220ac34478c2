/*
 * Process node that turns the current license page into upload parameters. It passes a PaperInfo
 * to the callback and always reports success.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

class LicenseUploadProcessNode extends IProcessNode {

    final CyleRioInfo editTask;

    LicenseUploadProcessNode(String name, CyleRioInfo editTask) {
        super(name);
        this.editTask = editTask;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        // context.global must be a LicensePageInfo, or the casts throw ClassCastException; both
        // paths are read at index 1.
        String imagePath = ((LicenseCardEditData.LicensePageInfo) context.global).getSecondaryPath(1);
        String mappingFile = ((LicenseCardEditData.LicensePageInfo) context.global).getPath(1);
        PaperInfo info = new PaperInfo(null, null, mappingFile, imagePath, editTask.getImagePath(), -1);
        // The genre is added as both a param and a tag, alongside a fixed business value.
        info.putParam("genre", editTask.getGenre());
        info.putTag("genre", editTask.getGenre());
        info.putParam("business", "certificate");
        callback.onResult(true, context, info);
    }
}
