/*
 * Declares an empty final class with no members.
 */
package app.fentador;

public final class UnusedStub {
}
