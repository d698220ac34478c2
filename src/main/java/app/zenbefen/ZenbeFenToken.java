package app.zenbefen;

/**
 * Empty marker type passed to the ZenbeFenManager constructor.
 */
public final class ZenbeFenToken {
}
