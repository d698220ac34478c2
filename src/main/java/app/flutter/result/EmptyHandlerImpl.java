package app.flutter.result;

/**
 * Declares no members, so it adds nothing beyond the WelleVex2CloseClickListener type.
 */
public class EmptyHandlerImpl implements WelleVex2CloseClickListener {
}
