/*
 * Declares an empty class with no fields or methods.
 */
package process.kill;

public class EmptyPlaceholder {
}
