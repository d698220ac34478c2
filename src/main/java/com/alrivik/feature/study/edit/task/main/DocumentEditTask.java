/*
 * Edit task for documents whose handler is a CyleRioSession; building that session also sets the
 * context's camera mode and crop state holder from the document type.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cylerio.pages.CropStateHolder;
import app.cylerio.pages.CyleRioSession;
import com.alrivik.feature.study.edit.CyleRioFilterManager;

public class DocumentEditTask extends CyleRioTask {

    public DocumentEditTask(@NonNull String docType, @Nullable CyleRioFilterManager filterManager) {
        super(docType, filterManager);
    }

    /**
     * Builds a CyleRioSession instead of the base handler. It always turns auto-save on,
     * whatever the enhanced flag is.
     */
    @Override
    protected void ensureSession() {
        if (session == null) {
            // The holder is given the session's OCR manager as its crop state, and then both the
            // session and the holder go into the handler field and the context.
            CyleRioSession current = new CyleRioSession(editContext, docType);
            CropStateHolder holder = new CropStateHolder();
            holder.setCropState(current.getOcrManager());
            session = current;
            // The camera mode follows docType: "pdf" gives 3, "word" gives 1, "table" gives 2, and
            // any other type keeps 0.
            int cameraMode = 0;
            switch (docType) {
                case "pdf":
                    cameraMode = 3;
                    break;
                case "word":
                    cameraMode = 1;
                    break;
                case "table":
                    cameraMode = 2;
                    break;
                default:
                    break;
            }
            editContext.setCameraMode(cameraMode);
            editContext.setCropStateHolder(holder);
            session.setAutoSave(true);
        }
    }
}
