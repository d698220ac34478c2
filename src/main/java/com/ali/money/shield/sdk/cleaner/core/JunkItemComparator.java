/*
 * Orders scan entries so that deeper paths come first, by comparing the segment counts
 * FileUtils.countPathSegments reports for each entry's path.
 */
package com.ali.money.shield.sdk.cleaner.core;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

import java.util.Comparator;

class JunkItemComparator implements Comparator {

    JunkItemComparator(JunkScanner scanner) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        JunkScanner.ScanEntry item1 = (JunkScanner.ScanEntry) lhs;
        JunkScanner.ScanEntry item2 = (JunkScanner.ScanEntry) rhs;

        int depth1 = FileUtils.countPathSegments(item1.path, 0);
        int depth2 = FileUtils.countPathSegments(item2.path, 0);
        // Subtracting in reverse sorts descending: depths 3 and 5 give 2, so the depth-5 entry
        // sorts ahead.
        return depth2 - depth1;
    }
}
