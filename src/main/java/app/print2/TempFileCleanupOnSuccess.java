package app.print2;

import app.fileio2.FileUtils2;

/**
 * Deletes the temporary page JPEG files after a successful print.
 */
final class TempFileCleanupOnSuccess implements Runnable {
    /**
     * Deletes the page JPEGs of the job wrapped by this callback.
     */
    final CleanupCallback job;

    TempFileCleanupOnSuccess(CleanupCallback job) {
        this.job = job;
    }

    @Override
    public void run() {
        // Runs on ThreadManager so the deletes are off the thread that reported success.
        for (final String pageJpegPath : PdfPrintTask.getPageJpegPaths(job.job)) {
            FileUtils2.delete(pageJpegPath);
        }
    }
}
