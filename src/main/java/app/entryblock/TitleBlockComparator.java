/*
 * Orders TitleBlockManager objects by priority, highest first, by subtracting the first's priority
 * from the second's.
 */
package app.entryblock;

import java.util.Comparator;

public final class TitleBlockComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((TitleBlockManager) second).getPriority() - ((TitleBlockManager) first).getPriority();
    }
}
