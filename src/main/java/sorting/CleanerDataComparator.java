package sorting;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import java.util.Comparator;

/**
 * Orders cleaner results by size, largest first; equal sizes keep their order (the sort is stable).
 */
public class CleanerDataComparator implements Comparator<CleanerExpandedData> {

    @Override
    public int compare(CleanerExpandedData a, CleanerExpandedData b) {
        long sizeA = a == null ? 0L : a.size;
        long sizeB = b == null ? 0L : b.size;
        return Long.compare(sizeB, sizeA);
    }
}
