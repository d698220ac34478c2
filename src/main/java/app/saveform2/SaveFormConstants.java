/*
 * Empty final class with no members in this package.
 */
package app.saveform2;

public final class SaveFormConstants {
}
