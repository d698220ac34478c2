package gameservice;

/**
 * Mini-game service: signs/encodes the parameters of a url the games request.
 */
public interface UrlCodec {
    String encodeParam(String url);
}
