/*
 * Sorts each device into bucket A, B or C by its GUID and decides from remote config whether the
 * bandwidth experiment is on. The bucket stays null until assignBucket runs, so getBucket depends
 * on that call coming first.
 */
package bandwidth;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatIdentity;

/**
 * 带宽实验
 */
public class BandwidthExperiment {

    private static String bucket;

    public static String getBucket() {
        return bucket;
    }

    public static void assignBucket() {
        String guid = StatIdentity.getGuid();
        int hash = guid.hashCode();
        // A hash of Integer.MIN_VALUE stays negative after Math.abs, so its remainder is negative
        // and falls to the default case, "C".
        switch (Math.abs(hash) % 3) {
            case 0:
                bucket = "A";
                break;
            case 1:
                bucket = "B";
                break;
            default:
                bucket = "C";
        }
    }

    /**
     * With both flags at their default "1", this returns true. It returns false only when the
     * bandwidth flag is "2", or when that flag is "1" and the signal-lamp flag is anything other
     * than "1".
     */
    public static boolean isBandwidthExperimentEnabled() {
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_enable_bandwidth_experiment", "1"))) {
            if ("1".equals(CMSService.getInstance().getParamConfig("cms_enable_signal_lamp_experiment", "1"))) {
                return true;
            } else {
                return false;
            }
        } else if ("0".equals(CMSService.getInstance().getParamConfig("cms_enable_bandwidth_experiment", "1"))) {
            return true;
        } else {
            return !"2".equals(CMSService.getInstance().getParamConfig("cms_enable_bandwidth_experiment", "1"));
        }
    }
}
