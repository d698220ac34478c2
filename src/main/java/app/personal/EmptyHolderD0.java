/*
 * Final class with no fields or methods, so it holds nothing.
 */
package app.personal;

public final class EmptyHolderD0 {
}
