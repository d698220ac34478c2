package netcore;

/**
 * Parses the raw response body; a null result or a thrown exception counts as a parse error.
 */
public interface ResponseConverter<N> {
    N convert(byte[] response) throws Exception;
}
