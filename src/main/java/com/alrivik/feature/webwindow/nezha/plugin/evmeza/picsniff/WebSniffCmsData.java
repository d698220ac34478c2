/*
 * CMS config entry for picture and page sniffing, filled by fastjson from the named keys. Counts
 * and flags are kept as strings and parsed by their readers. @Keep stops shrinking from removing
 * or renaming the class and its fields, which the JSON mapping needs.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class WebSniffCmsData extends BaseCMSBizData {
    /**
     * Lists of SniffUrlData that sniffPictures checks against the page URL, the white list first.
     */
    @JSONField(name = "sniff_white_list")
    public List<SniffUrlData> sniffWhiteList;
    @JSONField(name = "sniff_black_list")
    public List<SniffUrlData> sniffBlackList;
    /**
     * Image threshold for the listener; an empty value means 5.
     */
    @JSONField(name = "picture_sniff_num")
    public String pictureSniffNum;
    @JSONField(name = "picture_sniff_banner_ui_b")
    public String pictureSniffBannerUiB;
    @JSONField(name = "picture_sniff_switch")
    public String pictureSniffSwitch;
    @JSONField(name = "sniff_banner_num")
    public String sniffBannerNum;
    @JSONField(name = "web_save_sniff_switch")
    public String evmeZaSniffSwitch;
    @JSONField(name = "web_save_banner_num")
    public String evmeZaBannerNum;
    /**
     * Plain comma or text lists matched by substring against the page host or domain in
     * isSearchPage.
     */
    @JSONField(name = "picture_pic_sniff_white_list")
    public String picturePicSniffWhiteList;
    @JSONField(name = "picture_pic_banner_title")
    public String picturePicBannerTitle;
    @JSONField(name = "picture_pic_weak_sniff_white_list")
    public String picturePicWeakSniffWhiteList;
    @JSONField(name = "picture_pic_weak_banner_num")
    public String picturePicWeakBannerNum;
    @JSONField(name = "picture_pic_weak_toolbox_banner_num")
    public String picturePicWeakToolboxBannerNum;

    /**
     * With domainMatching "1", url is compared by host containment; any other value requires an
     * exact URL match.
     */
    public static class SniffUrlData {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "domainMatching")
        public String domainMatching;
    }

    @JSONField(name = "picture_pic_weak_banner_process_num")
    public String picturePicWeakBannerProcessNum;
    @JSONField(name = "picture_pic_weak_banner_title")
    public String picturePicWeakBannerTitle;
}
