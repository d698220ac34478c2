/*
 * Declares an empty final class with no fields or methods.
 */
package app.pdf.holder;

public final class EmptyHolder {
}
