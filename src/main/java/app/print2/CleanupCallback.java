package app.print2;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Deletes the temporary page JPEG files once the image list print finishes,
 * then forwards the result to the task's callback.
 */
class CleanupCallback implements PrintCallback2 {
    final PdfPrintTask.JpegFileJob job;

    CleanupCallback(PdfPrintTask.JpegFileJob job) {
        this.job = job;
    }

    @Override
    public void onFailed(final int errorCode, final String errorMessage) {
        // The delete is only posted, so the task callback may run before the files are gone.
        ThreadManager.r(0, new TempFileCleanupOnFailure(this));
        PdfPrintTask.getCallback(this.job.task).onFailed(errorCode, errorMessage);
    }

    @Override
    public void onSucceed() {
        ThreadManager.r(0, new TempFileCleanupOnSuccess(this));
        PdfPrintTask.getCallback(this.job.task).onSucceed();
    }
}
