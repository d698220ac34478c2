/*
 * Mode constants, each a pair of visible and enabled flags. VALUES lists five modes, adding an
 * unnamed rank-1 mode, the only one that is enabled; HIDDEN is the only one that is not visible.
 */
package flags2;

public class Mode {
    public static final Mode DEFAULT = new Mode(0, true, false);
    public static final Mode HIDDEN = new Mode(2, false, false);
    public static final Mode LOCKED = new Mode(3, true, false);
    public static final Mode READONLY = new Mode(4, true, false);

    /**
     * All possible modes.
     */
    public static final Mode[] VALUES = {DEFAULT, new Mode(1, true, true), HIDDEN, LOCKED, READONLY};

    public final boolean visible;
    public final boolean enabled;

    protected Mode(int rank, boolean visible, boolean enabled) {
        this.visible = visible;
        this.enabled = enabled;
    }
}
