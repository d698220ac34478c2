package app.storage4;

import java.util.Comparator;

class FileNodeSizeComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        // Arguments are swapped so nodes sort largest first.
        return Long.compare(((FileNode) obj2).getSize(), ((FileNode) obj).getSize());
    }
}
