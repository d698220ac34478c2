/*
 * Abstract base for download listeners that deliver a File, holding a caller-supplied source
 * object.
 */
package app.file;

import java.io.File;

import download.manager.DownloadListener2;

public abstract class FileSource implements DownloadListener2<File> {
    public final Object source;

    public FileSource(Object source) {
        this.source = source;
    }
}
