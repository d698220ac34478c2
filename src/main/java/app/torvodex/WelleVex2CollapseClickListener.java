package app.torvodex;

/**
 * Placeholder instance a LazyServiceHolder keeps when its service class cannot be created; has no members.
 */
public final class WelleVex2CollapseClickListener {
}
