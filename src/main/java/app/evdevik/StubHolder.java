/*
 * Empty final class with no fields, methods or declared constructors.
 */
package app.evdevik;

public final class StubHolder {
}
