/*
 * Callback contract with two variants, taking two or three boolean values.
 */
package flags;

public interface FlagListener {
    void applyPair(boolean flags1, boolean flags0);

    void applyTriple(boolean flags2, boolean flags1, boolean y);
}
