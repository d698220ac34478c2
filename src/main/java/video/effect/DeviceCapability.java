/*
 * Parses the CMS param "apollo_video_enhanced_command" once, when the shared instance is built,
 * into two device allow-lists and a memory limit; it also carries in-memory UI flags for the
 * player. The param is a "||"-separated list of key:value pairs. device1 and device2 take a comma
 * list, which a "!" prefix inverts and a lone "*" replaces with allow-all, and mem takes an
 * integer. isDevice1Allowed and isDevice2Allowed answer against those lists; the other members are
 * plain getters and setters.
 */
package video.effect;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCapability {
    /**
     * enabled and guideShown change only through their setters and start false.
     */
    private boolean enabled, device1Negated, device1All, guideShown;
    private boolean device2Negated, device2All;
    /** Set when the next pause hint is to be skipped once; the player clears it when it skips. */
    private boolean pendingTip;
    /** Player-wide, in memory only: the cinema panel is the active one / its tip pauses playback and shows. */
    private boolean intelligentCinemaActive, intelligentCinemaPause, intelligentCinemaTipsShowing;
    /**
     * Always positive after construction: either a parsed positive mem value or 1024.
     */
    private int memLimit;
    /**
     * Null unless the param gave a device1 entry other than a lone "*"; device2List follows the
     * same rule.
     */
    private List<String> device1List;
    private List<String> device2List;

    /**
     * 延迟加载
     */
    static class InstanceHolder {
        /**
         * Built on the first getInstance with a null token, which the constructor does not read.
         */
        private static DeviceCapability instance = new DeviceCapability(null);

        static DeviceCapability get() {
            return instance;
        }
    }

    public static DeviceCapability getInstance() {
        return InstanceHolder.get();
    }

    DeviceCapability(ConfigLoadToken configLoadToken) {
        memLimit = 0;
        device1Negated = false;
        device1All = false;
        device2Negated = false;
        device2All = false;
        // 根据 CMS 参数更新设备配置
        String paramValue = CMSService.getInstance().getParamConfig("apollo_video_enhanced_command", "");
        // Stays null when the param is blank, which sends control to the defaults branch below.
        Map<String, String> map = null;
        if (!StringUtils2.isBlank(paramValue)) {
            map = new HashMap<>();
            for (String s : StringUtils2.splitIgnoringSpaces(paramValue, "\\|\\|")) {
                if (StringUtils2.isBlank(s)) {
                    continue;
                }
                String[] modeSplit = StringUtils2.splitIgnoringSpaces(s, ":");
                // Pairs without exactly one colon are dropped, e.g. "mem:1:2"; a repeated key
                // keeps its last value.
                if (modeSplit.length != 2) {
                    continue;
                }
                map.put(modeSplit[0], modeSplit[1]);
            }
        }
        if (map != null && !map.isEmpty()) {
            String tmp = map.get("device1");
            if(StringUtils2.isNotBlank(tmp)) {
                this.device1Negated = tmp.startsWith("!");
                // Only an exact "*" means all; "!*" is handled as a negated list, not as
                // allow-all.
                this.device1All = (tmp.length() == 1 && tmp.startsWith("*"));
                if(!this.device1All) {
                    List<String> tmpList = Arrays.asList(StringUtils2.splitIgnoringSpaces(this.device1Negated ? tmp.substring("!".length()) : tmp, ","));
                    this.device1List = tmpList;
                }
            }
            tmp = map.get("device2");
            if (StringUtils2.isNotBlank(tmp)) {
                this.device2Negated = tmp.startsWith("!");
                this.device2All = (tmp.length() == 1 && tmp.startsWith("*"));
                if(!this.device2All) {
                    List<String> tmpList = Arrays.asList(StringUtils2.splitIgnoringSpaces(this.device2Negated ? tmp.substring("!".length()) : tmp, ","));
                    this.device2List = tmpList;
                }
            }

            tmp = map.get("mem");
            if (StringUtils2.isNotBlank(tmp)) {
                try {
                    this.memLimit = Integer.parseInt(tmp);
                } catch (Exception e) {
                    this.memLimit = 0;
                }
            }
            // A missing, unparsable or non-positive mem falls back to 1024, e.g. mem:0 or mem:abc
            // both give 1024.
            if (this.memLimit <= 0) {
                this.memLimit = 1024;
            }
        } else {
            this.memLimit = 1024;
            this.device1List = null;
            this.device1Negated = false;
            this.device1All = false;
            this.device2List = null;
            this.device2Negated = false;
            this.device2All = false;
        }
    }

    public int getMemLimit() {
        return memLimit;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Spaces are removed from the argument before matching, e.g. "Pixel 7" is looked up as
     * "Pixel7". With "!" the result flips: list [a,b] allows c but not a. A blank argument or
     * missing list gives false even when the list is negated.
     */
    public boolean isDevice2Allowed(String device1) {
        if (device2All) {
            return true;
        }
        if (StringUtils2.isBlank(device1) || device2List == null || device2List.isEmpty()) {
            return false;
        }
        device1 = device1.replace(" ", "");
        boolean contain = device2List.contains(device1);
        if (device2Negated) {
            if (contain) {
                return false;
            } else {
                return true;
            }
        }
        return contain;
    }

    /**
     * Same rules as isDevice2Allowed, applied to the device1 entry.
     */
    public boolean isDevice1Allowed(String device1) {
        if (device1All) {
            return true;
        }
        if (StringUtils2.isBlank(device1) || CollectionUtils.isEmpty(device1List)) {
            return false;
        }
        device1 = device1.replace(" ", "");
        boolean contain = device1List.contains(device1);
        if (device1Negated) {
            if (contain) {
                return false;
            } else {
                return true;
            }
        }
        return contain;
    }

    public boolean getGuideShown() {
        return guideShown;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public boolean isPendingTip() {
        return pendingTip;
    }

    public void setPendingTip(boolean pendingTip) {
        this.pendingTip = pendingTip;
    }

    public boolean isIntelligentCinemaActive() {
        return intelligentCinemaActive;
    }

    public void setIntelligentCinemaActive(boolean intelligentCinemaActive) {
        this.intelligentCinemaActive = intelligentCinemaActive;
    }

    public void setIntelligentCinemaPause(boolean intelligentCinemaPause) {
        this.intelligentCinemaPause = intelligentCinemaPause;
    }

    public void setIntelligentCinemaTipsShowing(boolean intelligentCinemaTipsShowing) {
        this.intelligentCinemaTipsShowing = intelligentCinemaTipsShowing;
    }

    /** The cinema panel slid out: its tip is no longer showing. */
    public void onPanelHide() {
        this.intelligentCinemaTipsShowing = false;
    }
}
