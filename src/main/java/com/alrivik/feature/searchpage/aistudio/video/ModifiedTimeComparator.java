/*
 * Sorts File objects by lastModified ascending, oldest first, so trimDirectory can delete from the
 * array's front.
 */
package com.alrivik.feature.searchpage.aistudio.video;

import java.io.File;
import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {
    @Override
    public int compare(Object file1, Object file2) {
        return Long.compare(((File) file1).lastModified(), ((File) file2).lastModified());
    }
}
