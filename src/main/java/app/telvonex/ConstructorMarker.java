/*
 * Empty final class with no members, used as a constructor parameter type.
 */
package app.telvonex;

public final class ConstructorMarker {
}
