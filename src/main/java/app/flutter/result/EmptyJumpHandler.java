package app.flutter.result;

/**
 * Declares no members, so it adds nothing beyond the WelleVex2CollapseClickListener type.
 */
public class EmptyJumpHandler implements WelleVex2CollapseClickListener {
}
