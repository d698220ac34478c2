package netcore;

/**
 * Turns a parsed response into the result the caller asked for; a null result or a thrown
 * exception counts as a processing error.
 */
public interface Converter<N, R> {
    R convert(N from) throws Exception;
}
