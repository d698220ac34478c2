/*
 * Declares an empty final class with no fields or methods.
 */
package app.common;

public final class ConstantsHolder {
}
