package layout;

/**
 * The layout state a page is expected to reach once its pending edits are applied; pages keep it
 * as an opaque token and compare it by identity.
 */
public class LayoutSource {
}
