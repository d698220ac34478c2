/*
 * Reports whether the TrafficFlag singleton is currently enabled.
 */
package app.switches;

import com.uc.sanxia.TrafficFlag;

public class SanxiaSwitch {

    public static boolean isEnabled() {
        return TrafficFlag.getInstance().isEnabled();
    }

}
