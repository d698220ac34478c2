package app.homepage.aipick;

/**
 * Marker type taken by the package-private constructor of {@link HomeAiPickLottieCms}.
 */
public final class ConstructorTagA {
}
