/*
 * Reports database insert outcomes as stat events. The three public entry points differ only in
 * the event id they pass to one private helper. That helper turns the fifteen metrics into a
 * string map and sends it under code 19999.
 */
package app.rendalix;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class DbInsertStat {
    /**
     * Booleans become "1" or "0" and numbers go through String.valueOf, so every map value is a
     * string. e_m is stored unchanged and may be null.
     */
    private static void reportEvent(String ev_id, boolean suc, int i_i, int i_s, int i_r_s, long i_c, long l_i_c, int k_d, int d_s, long d_c, boolean rld, int rld_s,
                                    long rld_c, boolean tm_out, int e_c, String e_m) {
        // Each call builds a fresh map, fills it, then hands it to StatAgent.onStatEvent with code
        // 19999 and the event id. The remaining arguments are null.
        HashMap<String, String> params = new HashMap<>();
        // This fixed category value is added to every event, whichever entry point is used.
        params.put("ev_ct", "lorverex_smart");
        params.put("i_suc", suc?"1":"0");
        params.put("i_i", String.valueOf(i_i));
        params.put("i_s", String.valueOf(i_s));
        params.put("i_r_s", String.valueOf(i_r_s));
        params.put("i_c", String.valueOf(i_c));
        params.put("l_i_c", String.valueOf(l_i_c));
        params.put("k_d", String.valueOf(k_d));
        params.put("d_s", String.valueOf(d_s));
        params.put("d_c", String.valueOf(d_c));
        params.put("i_rld", rld?"1":"0");
        params.put("rld_s", String.valueOf(rld_s));
        params.put("rld_c", String.valueOf(rld_c));
        params.put("i_tm_out", tm_out?"1":"0");
        params.put("e_c", String.valueOf(e_c));
        params.put("e_m", e_m);
        //参数填充
        StatAgent.onStatEvent(null,
                19999,
                ev_id,
                null,
                null,
                null,
                params);
    }

    /**
     * Sends the metrics under db_insert_event. The arguments must stay in reportEvent's order:
     * many parameters share a type, so the compiler would not catch a swap.
     */
    public static void reportDbInsertEvent(boolean suc, int i_i, int i_s, int i_r_s, long i_c, long l_i_c, int k_d, int d_s, long d_c, boolean rld, int rld_s,
                                           long rld_c, boolean tm_out, int e_c, String e_m) {
        reportEvent("db_insert_event", suc, i_i, i_s, i_r_s, i_c, l_i_c, k_d, d_s, d_c, rld, rld_s, rld_c, tm_out, e_c, e_m);
    }

    /**
     * Same metrics, sent under db_insert_sensor.
     */
    public static void reportDbInsertSensor(boolean suc, int i_i, int i_s, int i_r_s, long i_c, long l_i_c, int k_d, int d_s, long d_c, boolean rld, int rld_s,
                                           long rld_c, boolean tm_out, int e_c, String e_m) {
        reportEvent("db_insert_sensor", suc, i_i, i_s, i_r_s, i_c, l_i_c, k_d, d_s, d_c, rld, rld_s, rld_c, tm_out, e_c, e_m);
    }

    /**
     * Same metrics, sent under db_insert_user_op.
     */
    public static void reportDbInsertUserOp(boolean suc, int i_i, int i_s, int i_r_s, long i_c, long l_i_c, int k_d, int d_s, long d_c, boolean rld, int rld_s,
                                            long rld_c, boolean tm_out, int e_c, String e_m) {
        reportEvent("db_insert_user_op", suc, i_i, i_s, i_r_s, i_c, l_i_c, k_d, d_s, d_c, rld, rld_s, rld_c, tm_out, e_c, e_m);
    }
}
