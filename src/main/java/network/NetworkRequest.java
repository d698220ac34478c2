package network;

/**
 * A request of the mini-game network layer as its client sees it (the client reports the response
 * back to it).
 */
public interface NetworkRequest {
}
