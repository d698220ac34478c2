/*
 * Final class with no members declared; it cannot be subclassed.
 */
package config;

public final class EmptyUtil {
}
