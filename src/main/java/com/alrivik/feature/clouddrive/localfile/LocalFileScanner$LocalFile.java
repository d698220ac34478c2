package com.alrivik.feature.clouddrive.localfile;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;

import java.io.File;

/**
 * A backup file tagged with the name of the category it was scanned under.
 */
public class LocalFileScanner$LocalFile extends CDBackupDataSource.BaseFile {
    private final String CategoryName;

    public LocalFileScanner$LocalFile(String categoryName, File file) {
        super(file);
        CategoryName = categoryName;
    }

    public String getCategoryName() {
        return this.CategoryName;
    }
}
