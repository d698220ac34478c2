package snifferconfig;

import com.alrivik.feature.clouddrive.sniffer.cms.SniffBarVideoStyleCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The sniff bar's video prompts as set by CMS (SniffBarVideoStyleCmsData): the freezes banner and
 * bubble shown when a page video stalls, and the speed bubble. Switches are "1"/"true" strings;
 * times are milliseconds. With no CMS data every prompt is off.
 */
public class SnifferConfig {
    private static final String RES_CODE = "cms_sniff_bar_video_style_config";

    private static final SnifferConfig INSTANCE = new SnifferConfig();

    public static SnifferConfig getInstance() {
        return INSTANCE;
    }

    private SnifferConfig() {
    }

    private SniffBarVideoStyleCmsData data() {
        CMSData<SniffBarVideoStyleCmsData> data = CMSService.getInstance().getDataConfig(RES_CODE, SniffBarVideoStyleCmsData.class);
        if (data == null) {
            return null;
        }
        List<SniffBarVideoStyleCmsData> list = data.getBizDataList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static boolean isOn(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public boolean isFreezesBannerEnabled() {
        SniffBarVideoStyleCmsData d = data();
        return d != null && isOn(d.freezesBannerFuncEnable);
    }

    public boolean isFreezesBubbleEnabled() {
        SniffBarVideoStyleCmsData d = data();
        return d != null && isOn(d.freezesFuncEnable);
    }

    /** Same as isFreezesBubbleEnabled (the name the freezes banner callback calls). */
    public boolean isBubbleEnabled() {
        return isFreezesBubbleEnabled();
    }

    /** How long a video plays before the freezes prompt is checked. */
    public long getFreezesCheckDelay() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? 0 : d.startRecordFreezesTime;
    }

    /** How long the freezes bubble stays; 0 keeps it until something else hides it. */
    public long getFreezesDismissDelay() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? 0 : d.freezesBubbleDelayTime;
    }

    public String getFreezesTitle() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? "" : text(d.freezesTitle);
    }

    public String getFreezesSubtitle() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? "" : text(d.freezesSubtitle);
    }

    /** Title of the freezes banner. */
    public String getTitle() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? "" : text(d.freezesBannerTitle);
    }

    /** Subtitle of the freezes banner. */
    public String getSubtitle() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? "" : text(d.freezesBannerSubtitle);
    }

    /** How long the freezes banner stays. */
    public int getShowDuration() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? 0 : d.freezesBannerDismissTime;
    }

    public boolean isSpeedBubbleEnabled() {
        SniffBarVideoStyleCmsData d = data();
        return d != null && isOn(d.speedFuncEnable);
    }

    /** How long the speed bubble stays; 0 lets it show again at once. */
    public int getSpeedBubbleDuration() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? 0 : d.speedDelayTime;
    }

    public String getSpeedBubbleTitle() {
        SniffBarVideoStyleCmsData d = data();
        return d == null ? "" : text(d.speedTitle);
    }

    /**
     * The speed subtitle with the speed text put in at its "%s"; a subtitle without one gets the
     * speed text appended.
     */
    public String getSpeedBubbleSubtitle(String speedText) {
        SniffBarVideoStyleCmsData d = data();
        String subtitle = d == null ? "" : text(d.speedSubtitle);
        return subtitle.contains("%s") ? subtitle.replace("%s", speedText) : subtitle + speedText;
    }
}
