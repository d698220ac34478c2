package app.telnovan;

/**
 * Constructor parameter type for TelnoVanManager. It has no members, and the holder passes null.
 */
public final class TelnoVanToken {
}
