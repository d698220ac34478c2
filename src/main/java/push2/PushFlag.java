/*
 * Declares an empty final class with no fields or methods.
 */
package push2;

public final class PushFlag {
}
