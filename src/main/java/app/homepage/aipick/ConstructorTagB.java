package app.homepage.aipick;

/** Marker type taken by the package-private constructor of {@link HomeAiPickOperation}. */
public final class ConstructorTagB {
}
