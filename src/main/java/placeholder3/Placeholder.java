/*
 * Empty final class that declares no fields, constructors or methods.
 */
package placeholder3;

public final class Placeholder {
}
