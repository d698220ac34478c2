package app.prefetch2;

/**
 * Marker parameter type of the PrefetchParams constructor, which receives null; has no members.
 */
public final class WelleVex2CollapseClickListener {
}
