/*
 * Holds the short map keys that SgsStat uses for the service type and reason.
 */
package stats5;

public final class StatKeys {
    public final static String SGS_SERVICE_TYPE = "s_t";
    public final static String SGS_SERVICE_END_REASON = "s_e";
}
