/*
 * Empty type; SgiConfig's singleton holder passes a null of it.
 */
package app.sgi;

public final class PlaceholderThree {
}
