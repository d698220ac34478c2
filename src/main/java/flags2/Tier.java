package flags2;

public class Tier {
    public static final Tier DEFAULT = new Tier(0, false);
    public static final Tier SOFT = new Tier(2, false);
    public static final Tier MEDIUM = new Tier(4, false);
    public static final Tier HARD = new Tier(6, false);
    public static final Tier STRONG = new Tier(8, false);
    /**
     * Strict, yet covers() treats it as non-strict, so MAX covers itself.
     */
    public static final Tier MAX = new Tier(9, true);

    /**
     * All possible tiers.
     */
    public static final Tier[] VALUES = {DEFAULT, new Tier(1, true), SOFT, new Tier(3, true), MEDIUM, new Tier(5, true), HARD, new Tier(7, true), STRONG, MAX, new Tier(10, false), new Tier(10, true)};

    /**
     * The rank of this tier.
     */
    public final int rank;
    public final boolean strict;

    private Tier(int rank, boolean strict) {
        this.rank = rank;
        this.strict = strict;
    }

    /**
     * True if this tier ranks below the other one, or has the same rank while not strict ({@link #MAX} counts as not strict).
     */
    public boolean covers(Tier other) {
        // SOFT covers itself and MEDIUM; the strict rank-1 tier covers SOFT but not another rank-1
        // tier.
        return (rank < other.rank) || ((!strict || this == MAX) && rank == other.rank);
    }
}
