package app.update;

/**
 * Final class without fields or methods; it carries no data at all.
 */
public final class EmptyMarker {
}
