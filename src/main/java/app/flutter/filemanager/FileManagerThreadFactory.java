/*
 * Creates plain threads named filemanager-image-sample for whatever Runnable an executor hands it.
 */
package app.flutter.filemanager;

import java.util.concurrent.ThreadFactory;

public final class FileManagerThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "filemanager-image-sample");
    }
}
