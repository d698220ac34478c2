package app.acsconfig;

/**
 * The error limit of the anti-cheat session (AcsSettings.errorLimit), read from the
 * anti_cheat_sdk_config pref; Integer.MAX_VALUE when the pref is missing or not a number.
 */
public class ErrorLimit {
    public final int limit;

    public ErrorLimit(int limit) {
        this.limit = limit;
    }
}
