/*
 * Adds nothing; behaves exactly like ExtendedHit under a second type name.
 */
package search.extended;

public class ExtendedHitAlias extends ExtendedHit {
}
