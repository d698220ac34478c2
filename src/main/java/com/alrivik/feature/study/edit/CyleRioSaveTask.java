/*
 * Decodes the image at imagePath on whichever thread calls run, then posts a task to ThreadManager
 * with id 2. That task calls onImageProcessed with the decoded bitmap, the path, the page, the
 * page list, the preview model and the completion runnable. run returns before onImageProcessed
 * runs, so a caller cannot treat the return of run as completion.
 */
package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class CyleRioSaveTask implements Runnable {
    public final CyleRioWindowManager windowManager;
    public final String imagePath;
    public final Runnable onDone;
    public final PagePreviewViewModel preview;
    public final PaperPageModel page;
    public final List pages;

    public CyleRioSaveTask(CyleRioWindowManager cyleRioWindowManager, String imagePath, Runnable runnable, PagePreviewViewModel pagePreviewViewModel, PaperPageModel paperPageModel, List pages) {
        this.windowManager = cyleRioWindowManager;
        this.imagePath = imagePath;
        this.onDone = runnable;
        this.preview = pagePreviewViewModel;
        this.page = paperPageModel;
        this.pages = pages;
    }

    @Override
    public final void run() {
        CyleRioWindowManager cyleRioWindowManager = this.windowManager;
        String sourcePath = this.imagePath;
        Runnable runnable = this.onDone;
        PagePreviewViewModel pagePreviewViewModel = this.preview;
        PaperPageModel paperPageModel = this.page;
        List pageList = this.pages;
        // The arguments -1L and false go to CameraBitmapUtils as given, and the result is passed
        // on unchecked.
        Bitmap bitmap = CameraBitmapUtils.decodeBitmap(sourcePath, -1L, false);
        // Every stored value is read into a final local above, so the posted lambda carries
        // exactly the values this run used.
        ThreadManager.post(2, () -> {
            CyleRioWindowManager.onImageProcessed(cyleRioWindowManager, runnable, pagePreviewViewModel, paperPageModel, sourcePath, bitmap, pageList);
        });
    }
}
