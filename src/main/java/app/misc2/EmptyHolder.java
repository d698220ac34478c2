/*
 * Final class with no members, holding no state and no behaviour.
 */
package app.misc2;

public final class EmptyHolder {
}
