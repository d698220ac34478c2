/*
 * Copies five player-call settings from the input map into a new map under short keys, leaving out
 * any key that is absent. The begin-time setting adds only a presence flag "1", not its value. For
 * example, {"rw.instance.set_muted": "true"} maps to {"pl_c_rmut": "true"}. The input map must not
 * be null.
 */
package app.video2;

import java.util.HashMap;
import java.util.Map;

public class PlayerParamMapper {

    public static Map<String, String> toPlayerParams(Map<String, String> nonpayParams) {
        Map<String, String> errPlayParams = new HashMap<>();
        String callType = nonpayParams.get("rw.instance.set_play_call_type");
        if (callType != null) {
            errPlayParams.put("pl_c_tp", callType);
        }
        String begin = nonpayParams.get("rw.instance.set_play_begin_time_ms");
        if (begin != null) {
            // Only the presence of a begin time is recorded, as "1".
            errPlayParams.put("pl_c_adjust", String.valueOf(1));
        }

        String useshellctl = nonpayParams.get("rw.instance.use_shell_ctrl");
        if (useshellctl != null) {
            errPlayParams.put("pl_c_sctl", useshellctl);
        }

        String hascontrols = nonpayParams.get("rw.instance.has_controls");
        if (hascontrols != null) {
            errPlayParams.put("pl_c_rctl", hascontrols);
        }

        String setmuted = nonpayParams.get("rw.instance.set_muted");
        if (setmuted != null) {
            errPlayParams.put("pl_c_rmut", setmuted);
        }
        return errPlayParams;
    }
}
