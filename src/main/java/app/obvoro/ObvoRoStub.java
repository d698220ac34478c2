/*
 * Declares an empty final class with no fields or methods.
 */
package app.obvoro;

public final class ObvoRoStub {
}
