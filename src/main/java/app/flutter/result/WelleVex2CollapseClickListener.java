package app.flutter.result;

/**
 * Marker type of the jump handlers; declares no members.
 */
public interface WelleVex2CollapseClickListener {
}
