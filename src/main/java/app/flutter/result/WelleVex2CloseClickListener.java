package app.flutter.result;

/**
 * Marker type of the empty host registry handlers; declares no members.
 */
public interface WelleVex2CloseClickListener {
}
