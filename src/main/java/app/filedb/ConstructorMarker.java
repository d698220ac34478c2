/*
 * Empty token type used only as the parameter type of DatabaseManager's package-private
 * constructor.
 */
package app.filedb;

public final class ConstructorMarker {
}
