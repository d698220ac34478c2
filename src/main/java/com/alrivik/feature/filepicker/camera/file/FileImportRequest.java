/*
 * Immutable data holder for one file import: the manager, the file path and the loader options,
 * all fixed at construction.
 */
package com.alrivik.feature.filepicker.camera.file;

public final class FileImportRequest implements FilePickRequest {

    public final QFilePickManager manager;

    public final String path;

    public final FilePickLoader importOptions;

    public FileImportRequest(QFilePickManager manager, String path, FilePickLoader importOptions) {
        this.manager = manager;
        this.path = path;
        this.importOptions = importOptions;
    }
}
