/*
 * Holds the config key that needsSmFix in SearchUrlHelper reads.
 */
package app.searchweb;

public final class SearchUrlConstants {
    public static final String SM_URL_FIX_CONFIG_KEY = "enable_fix_sm_url";
}
