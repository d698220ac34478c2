package app.oss.upload2;

import oss.SinglePartResult;

import java.util.Comparator;

/**
 * Part Result Comparator.
 */
public final class OffsetComparator implements Comparator {

  /**
   * 比较偏移量大小.
   *
   * @param o1 o1.
   * @param o2 o2.
   *
   * @return Comparison result.
   */
  @Override
  public int compare(final Object o1, final Object o2) {
    // Both arguments must be SinglePartResult, otherwise the cast throws ClassCastException.
    SinglePartResult partResult1 = (SinglePartResult) o1;
    SinglePartResult partResult2 = (SinglePartResult) o2;
    // Explicit comparisons avoid the overflow a subtraction of two offsets could cause; equal
    // offsets give 0.
    if (partResult1.getOffset() < partResult2.getOffset()) {
      return -1;
    } else if (partResult1.getOffset() > partResult2.getOffset()) {
      return 1;
    } else {
      return 0;
    }
  }

}
