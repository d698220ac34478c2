/*
 * Empty final class that declares no fields, constructors or methods.
 */
package adblock;

public final class ExtraSettings {
}
