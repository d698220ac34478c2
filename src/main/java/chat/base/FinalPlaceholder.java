/*
 * Declares a final class that has no fields, constructors or methods of its own.
 */
package chat.base;

public final class FinalPlaceholder {
}
