package network;

/**
 * Policy that follows the mini-game network requests in flight.
 */
public interface RequestPolicy {
}
