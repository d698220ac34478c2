/*
 * Style config that fastjson fills for the sniff overlay: texts, list and tool switches, float
 * ball background, popover image and style, and a notice timeout.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 浮层的样式
 */
@Keep
public class SniffToolboxStyleCmsData extends BaseCMSBizData {

    // 云存储标题
    @JSONField(name = "cloud_save_title")
    public String zenvaDexTitle;
    // 列表样式
    @JSONField(name = "list_enable")
    public String sniffSrcListStyle;
    // 更多列表的标题
    @JSONField(name = "show_more_title")
    public String showMoreTitle;
    // 是否展示工具入口
    @JSONField(name = "show_tool_enable")
    public String showToolEnable;
    // 提示样式
    @JSONField(name = "tips_style")
    public String sniffTipStyle;
    // 横幅标题
    @JSONField(name = "banner_show_title")
    public String bannerShowTitle;
    // 横幅副标题
    @JSONField(name = "banner_show_subtitle")
    public String bannerShowSubTitle;
    @JSONField(name = "float_view_bg_type")
    public String floatBallBgType;
    /**
     * The JSON key, not the Java field name, drives parsing, as with floatBallBgType above.
     */
    @JSONField(name = "popover_bg_image")
    public String popoverBgImage;

    @JSONField(name = "popover_style")
    public String popoverStyle;

    /**
     * Read from notice_timeout; a missing key leaves 0.
     */
    @JSONField(name = "notice_timeout")
    public int sniffTimeOut;
}
