package network;

/**
 * Decoder of response bodies a mini-game network request may carry; requests built here carry none.
 */
public class ResponseDecoder {
}
