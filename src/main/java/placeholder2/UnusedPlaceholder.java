/*
 * Declares a public class that has no fields or methods of its own.
 */
package placeholder2;

public class UnusedPlaceholder {
}
