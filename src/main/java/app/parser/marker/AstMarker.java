package app.parser.marker;

/**
 * Declares no members; types mark themselves by implementing it.
 */
public interface AstMarker {
}
