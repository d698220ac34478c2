/*
 * CMS configuration for the video save-to reward feature, parsed by fastjson from snake_case keys
 * into public string fields. Flag-like values are string codes defined as constants here.
 * TriggerTaskCallback compares autoSave with "1", and the load style and preload strategy each
 * take one of three codes.
 */
package com.alrivik.feature.operations.saveto;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class VideoSaveToRewardConfig extends BaseCMSBizData {

    /**
     * The string a flag field must equal to count as on; any other value, including null, is off.
     */
    public static final String VALUE_ON = "1";

    public static final String LOAD_STYLE_DEFAULT = "1";
    public static final String LOAD_STYLE_STRONG = "2";
    public static final String LOAD_STYLE_MORE_STRONG = "3";

    public static final String PRELOAD_STRATEGY_PLAY = "1";
    public static final String PRELOAD_STRATEGY_SHOW_ENTRY_ONLY_ONE = "2";
    public static final String PRELOAD_STRATEGY_SHOW_ENTRY_EVERY_TIME = "3";

    @JSONField(name = "module_code")
    public String moduleCode;

    @JSONField(name = "coral_appid")
    public String coralAppId;

    @JSONField(name = "ad_appkey")
    public String adAppKey;

    @JSONField(name = "ad_slot")
    public String adSlot;

    @JSONField(name = "stat_text")
    public String statText;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "img")
    public String img;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "bg_lt")
    public String bgLt;

    @JSONField(name = "bg_rb")
    public String bgRb;

    @JSONField(name = "load_text")
    public String loadText;

    @JSONField(name = "block_file")
    public String blockFile;

    @JSONField(name = "auto_save")
    public String autoSave;

    @JSONField(name = "load_style")
    public String loadStyle;

    @JSONField(name = "op_reward")
    public String opReward;

    @JSONField(name = "preload_strategy")
    public String preloadStrategy = PRELOAD_STRATEGY_PLAY;

    @JSONField(name = "buffer_reward")
    public String bufferReward;

    /**
     * With no JSONField name, fastjson would fill this only from a key spelled exactly
     * imgPackSavePath.
     */
    public String imgPackSavePath;

}
