package app.print2;

import app.fileio2.FileUtils2;

/**
 * Deletes the temporary page JPEG files after a failed print.
 */
final class TempFileCleanupOnFailure implements Runnable {
    /**
     * Deletes the page JPEGs of the job wrapped by this callback.
     */
    final CleanupCallback job;

    TempFileCleanupOnFailure(CleanupCallback job) {
        this.job = job;
    }

    @Override
    public void run() {
        // Runs on ThreadManager so the deletes are off the thread that reported the failure.
        for (final String pageJpegPath : PdfPrintTask.getPageJpegPaths(job.job)) {
            FileUtils2.delete(pageJpegPath);
        }
    }
}
