/*
 * Empty type that ModifiedTimeComparator takes as a parameter and ignores.
 */
package file.browser;

public final class SortMarker {
}
