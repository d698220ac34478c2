/*
 * Final class with no fields or methods.
 */
package lorvero;

public final class LorveRoConstants {
}
