/*
 * A final class with no members, holding no state or behavior.
 */
package app.placeholder8;

public final class EmptyHolder {

}
