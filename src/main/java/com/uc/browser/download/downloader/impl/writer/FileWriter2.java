/*
 * Callbacks a file writer uses to report errors, written byte counts and completion.
 */
package com.uc.browser.download.downloader.impl.writer;

public interface FileWriter2 {

    interface FileWriterCallback {

        void onFileIoError(int error, String msg);

        void onFileIoComplete();

        void onBufferWrote(int size);
    }
}
