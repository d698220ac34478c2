package quaroza.dialog;

/**
 * Final class with no members, holding no constants or behavior.
 */
public final class ShareDialogConsts {
}
