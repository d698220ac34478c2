/*
 * Empty final class with no members.
 */
package util.pool2;

public final class PoolConstants {
}
