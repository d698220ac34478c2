/*
 * Final class with no fields, constructors or methods declared.
 */
package app.album;

public final class Defaults {
}
