/*
 * Orders recently used items so the most recently used comes first; both arguments must be
 * RecentUsedItem or the casts throw.
 */
package app.docfilter2;

import java.util.Comparator;

public final class RecentUsedComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      RecentUsedItem first = (RecentUsedItem)o1;
      RecentUsedItem second = (RecentUsedItem)o2;
      if (first.getLastUsed() == second.getLastUsed()) {
         return 0;
      } else {
         // The smaller time ranks later: times 5 and 9 return 1, giving descending order.
         return first.getLastUsed() < second.getLastUsed() ? 1 : -1;
      }
   }
}
