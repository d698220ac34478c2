/*
 * Declares an empty final class with no members or behavior.
 */
package app.image3;

public final class CompressHolder {
}
