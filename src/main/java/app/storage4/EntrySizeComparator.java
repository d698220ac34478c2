package app.storage4;

import java.util.Comparator;
import java.util.Map;

class EntrySizeComparator implements Comparator<Object> {
    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        // Negated natural order puts the largest value first.
        return ((Comparable) ((Map.Entry) obj).getValue()).compareTo(((Map.Entry) obj2).getValue()) * -1;
    }
}
