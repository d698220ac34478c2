/*
 * Sorts file nodes from largest to smallest by comparing the second node's size with the first's.
 */
package app.storage4;

import java.util.Comparator;

class FileNodeSizeComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        return Long.compare(((FileNode) second).getSize(), ((FileNode) first).getSize());
    }
}
