package network;

/**
 * First stage of a mini-game network request: turns the response bytes into the network model
 * (null when they cannot be read).
 */
public interface ResponseParser<N> {

    Object convert(Object data) throws Exception;
}
