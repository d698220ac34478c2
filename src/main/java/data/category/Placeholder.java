/*
 * Declares an empty final class with no fields or methods.
 */
package data.category;

public final class Placeholder {
}
