package app.share3;

/**
 * Empty final class with no members.
 */
public final class ShareUnused {
}
