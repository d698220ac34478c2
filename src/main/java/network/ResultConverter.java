package network;

/**
 * Second stage of a mini-game network request: turns the network model into the result observers get.
 */
public interface ResultConverter<N, R> {

    R convert(N from) throws Exception;
}
