package snifferconfig;

import com.alrivik.feature.clouddrive.sniffer.cms.SniffBarCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The sniff float bar as set by CMS (SniffBarCmsData): the authorize bar, asking leave to sniff
 * the page, and the collect bar, telling how many resources were found. Switches are "1"/"true"
 * strings; times are milliseconds. With no CMS data the collect bar is off.
 */
public class SniffBannerConfig {
    private static final String RES_CODE = "cms_sniff_bar_config";

    private static final SniffBannerConfig INSTANCE = new SniffBannerConfig();

    public static SniffBannerConfig getInstance() {
        return INSTANCE;
    }

    private SniffBannerConfig() {
    }

    private SniffBarCmsData data() {
        CMSData<SniffBarCmsData> data = CMSService.getInstance().getDataConfig(RES_CODE, SniffBarCmsData.class);
        if (data == null) {
            return null;
        }
        List<SniffBarCmsData> list = data.getBizDataList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getAuthorizeTitle() {
        SniffBarCmsData d = data();
        return d == null ? "" : text(d.authorizeTitle);
    }

    public String getAuthorizeSubtitle() {
        SniffBarCmsData d = data();
        return d == null ? "" : text(d.authorizeSubtitle);
    }

    /** How long the authorize bar stays before the sniff dialog follows. */
    public int getShowDuration() {
        SniffBarCmsData d = data();
        return d == null ? 0 : d.authorizeDelayTime;
    }

    /** Whether the collect bar replaces the banner when resources are found. */
    public boolean isEnabled() {
        SniffBarCmsData d = data();
        return d != null && ("1".equals(d.collectFuncEnable) || "true".equalsIgnoreCase(d.collectFuncEnable));
    }

    public String getSubtitle() {
        SniffBarCmsData d = data();
        return d == null ? "" : text(d.collectSubtitle);
    }

    /**
     * The collect title with the found count put in at its "%s"; a title without one gets the count
     * in front.
     */
    public String getPrompt(String keyword) {
        SniffBarCmsData d = data();
        String title = d == null ? "" : text(d.collectTitle);
        return title.contains("%s") ? title.replace("%s", keyword) : keyword + title;
    }

    /** How long the collect bar stays before it is reset. */
    public int getFloatBarDuration() {
        SniffBarCmsData d = data();
        return d == null ? 0 : d.collectDelayTime;
    }
}
