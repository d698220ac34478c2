/*
 * Final class with no members, so it holds no constants.
 */
package ui.decoration;

public final class LinearConstants {
}
