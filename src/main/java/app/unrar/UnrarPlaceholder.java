package app.unrar;

/**
 * An empty final class that declares no members.
 */
public final class UnrarPlaceholder {

}
