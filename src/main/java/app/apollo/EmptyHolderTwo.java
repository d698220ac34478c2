/*
 * Another memberless final class with no state or behavior of its own.
 */
package app.apollo;

public final class EmptyHolderTwo {
}
