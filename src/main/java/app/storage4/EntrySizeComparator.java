/*
 * Orders map entries by their Comparable values, largest first, by negating compareTo; used to
 * rank directories by total size.
 */
package app.storage4;

import java.util.Comparator;
import java.util.Map;

class EntrySizeComparator implements Comparator<Object> {
    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        return ((Comparable) ((Map.Entry) first).getValue()).compareTo(((Map.Entry) second).getValue()) * -1;
    }
}
