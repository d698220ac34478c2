/*
 * Describes one CMS-configured cloud entry variant: its style, button text, Lottie or icon art,
 * tips image, and the buffering tip's title and action. CloudEntryManager keys rows by
 * entry_style.
 */
package com.alrivik.feature.video.cloudcms.entry;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CloudEntryData extends BaseCMSBizData {
    /**
     * STYLE_FREE_TRAIL and STYLE_SVIP_PLUS extend the styles listed on entry_style, and
     * CloudEntryManager looks rows up by these numbers.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_SVIP = 1;
    public static final int STYLE_DISCOUNT = 2;
    public static final int STYLE_FREE_TRAIL = 3;
    public static final int STYLE_SVIP_PLUS = 4;
    /**
     * Values for entry_tips_style. TIPS_STYLE_TOP_RIGHT is used when the key is absent.
     */
    public static final int TIPS_STYLE_TOP_RIGHT = 0;
    public static final int TIPS_STYLE_TOP = 1;

    /**
     * 入口蓝条样式，0：默认  1：SVIP  2：优惠
     */
    @JSONField(name = "entry_style")
    public int entry_style;

    @JSONField(name = "entry_text")
    public String entry_text;
    @JSONField(name = "entry_lottie")
    public String entry_lottie;
    @JSONField(name = "entry_icon")
    public String entry_icon;
    @JSONField(name = "entry_lottie_repeat")
    public int entry_lottie_repeat;
    /**
     * Read from CMS as a file name. CloudEntryManager rewrites it to a full path under the table's
     * save directory, or to "" when it is absent.
     */
    @JSONField(name = "entry_tips_img")
    public String entry_tips_img;
    @JSONField(name = "entry_tips_style")
    public int entry_tips_style = TIPS_STYLE_TOP_RIGHT;
    @JSONField(name = "buffer_tips_title")
    public String buffer_tips_title;
    @JSONField(name = "buffer_tips_action")
    public String buffer_tips_action;
    @JSONField(name = "buffer_tips_action_icon")
    public String buffer_tips_action_icon;
    @JSONField(name = "buffer_tips_action_lottie")
    public String buffer_tips_action_lottie;
    @JSONField(name = "buffer_tips_action_lottie_repeat")
    public int buffer_tips_action_lottie_repeat;

}
