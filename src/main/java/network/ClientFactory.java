package network;

/**
 * Makes the client a mini-game network request is sent with.
 */
public interface ClientFactory {

    Client2 createRequest(NetworkRequest request);
}
