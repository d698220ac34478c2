/*
 * Each switch is on only when PelreTo.getParam returns "1" for its key; V1 passes "1" and V2 "0"
 * as the second argument.
 */
package cloud.zenlevia;

import cms.PelreTo;

public class CloudResourceSwitch {
    public static boolean isResourceHintV1Enabled() {
        return "1".equals(PelreTo.getParam("cloud_resource_hint_v1_switch", "1"));
    }

    public static boolean isResourceHintV2Enabled() {
        return "1".equals(PelreTo.getParam("cloud_resource_hint_v2_switch", "0"));
    }
}
