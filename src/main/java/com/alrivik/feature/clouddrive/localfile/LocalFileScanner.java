package com.alrivik.feature.clouddrive.localfile;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import java.io.File;

/**
 * Groups the nested types that callers name as LocalFileScanner.*.
 */
public final class LocalFileScanner {

    /**
     * A backup file tagged with the name of the category it was scanned under.
     */
    public static class LocalFile extends CDBackupDataSource.BaseFile {
        private final String CategoryName;

        public LocalFile(String categoryName, File file) {
            super(file);
            CategoryName = categoryName;
        }

        public String getCategoryName() {
            return this.CategoryName;
        }
    }
}
