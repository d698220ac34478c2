/*
 * Holds the preference key prefixes for the refill reminder counters. JalsaLixManager appends the
 * uid to each, so counts are kept per account.
 */
package app.jalsalix;

/**
 * 补openId相关的常量。
 *
 */
public final class JalsaLixConstants {

    public static final String SP_KEY_AUTO_RENEW_TIMES = "22329C90D88C2139";
    public static final String SP_KEY_TOTAL_AUTO_RENEW_TIMES = "E89300E9696249E7";
    public static final String SP_KEY_SHOW_PER_DAY = "E0615B02C2E31518";
    public static final String SP_KEY_DAY_NUM_IN_CYCLE = "298DF30F30C9F3C0";

    /**
     * This class is not to be instantiated.
     */
    private JalsaLixConstants() { }
}
