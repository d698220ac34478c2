/*
 * Declares an empty interface with no members for network configuration.
 */
package netconfig;

public interface NetworkConfig {
}
