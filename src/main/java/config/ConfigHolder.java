package config;

import com.alrivik.feature.clouddrive.sniffer.cms.SniffToolboxStyleCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * Holds the sniff toolbox style set by CMS (SniffToolboxStyleCmsData): the popover style of the
 * sniff banners and toolbox ("default", "blue_bg" or "image_bg"), its background image, banner
 * texts and the switches of the toolbox sniff style. Read fresh from CMS on every call.
 */
public class ConfigHolder {
    private static final String RES_CODE = "cms_sniff_toolbox_style_config";
    private static final String DEFAULT_STYLE = "default";

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    private ConfigHolder() {
    }

    /** The first CMS item, or null when CMS sends none. */
    public SniffToolboxStyleCmsData getSniffToolboxStyleCmsData() {
        CMSData<SniffToolboxStyleCmsData> data = CMSService.getInstance().getDataConfig(RES_CODE, SniffToolboxStyleCmsData.class);
        if (data == null) {
            return null;
        }
        List<SniffToolboxStyleCmsData> list = data.getBizDataList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Same as getSniffToolboxStyleCmsData (the name the float page presenter calls). */
    public SniffToolboxStyleCmsData getToolboxStyleData() {
        return getSniffToolboxStyleCmsData();
    }

    /** The popover style; "default" when not set. */
    public String getStyle() {
        SniffToolboxStyleCmsData data = getSniffToolboxStyleCmsData();
        return data == null || data.popoverStyle == null || data.popoverStyle.isEmpty() ? DEFAULT_STYLE : data.popoverStyle;
    }

    /** Same as getStyle. */
    public String getStyleKey() {
        return getStyle();
    }

    /** Same as getStyle. */
    public String getBackgroundStyle() {
        return getStyle();
    }

    public boolean isDefaultStyle() {
        return DEFAULT_STYLE.equals(getStyle());
    }

    /** The background image of the "image_bg" style; "" when not set. */
    public String getImageUrl() {
        SniffToolboxStyleCmsData data = getSniffToolboxStyleCmsData();
        return data == null || data.popoverBgImage == null ? "" : data.popoverBgImage;
    }

    /** Same as getImageUrl. */
    public String getBackgroundImage() {
        return getImageUrl();
    }

    public String getTitle() {
        SniffToolboxStyleCmsData data = getSniffToolboxStyleCmsData();
        return data == null || data.bannerShowTitle == null ? "" : data.bannerShowTitle;
    }

    public String getSubtitle() {
        SniffToolboxStyleCmsData data = getSniffToolboxStyleCmsData();
        return data == null || data.bannerShowSubTitle == null ? "" : data.bannerShowSubTitle;
    }

    /** Whether the toolbar switches to its sniff style while resources are found. */
    public boolean isSniffStyleEnabled() {
        SniffToolboxStyleCmsData data = getSniffToolboxStyleCmsData();
        return data == null || !"0".equals(data.sniffTipStyle);
    }

    public String getLeftButtonText() {
        return CMSService.getInstance().getParamConfig("sniff_banner_left_button_text", "取消");
    }

    public String getRightButtonText() {
        SniffToolboxStyleCmsData data = getSniffToolboxStyleCmsData();
        String cloudSaveTitle = data == null ? null : data.zenvaDexTitle;
        return CMSService.getInstance().getParamConfig("sniff_banner_right_button_text",
                cloudSaveTitle == null || cloudSaveTitle.isEmpty() ? "云收藏" : cloudSaveTitle);
    }
}
