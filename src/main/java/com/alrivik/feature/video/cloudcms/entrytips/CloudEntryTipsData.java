/*
 * Holds the CMS config for the video player's cloud entry tip, filled by fastjson from the JSON
 * keys in the annotations. CloudEntryTipsManager keeps the first parsed entry, matches the user's
 * type against its items and applies each item's show limits.
 */
package com.alrivik.feature.video.cloudcms.entrytips;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

public class CloudEntryTipsData extends BaseCMSBizData {

    /**
     * Mini mode counts as enabled only when this equals exactly 1.
     */
    @JSONField(name = "enable_mini")
    public int enable_mini;

    /**
     * When this differs from the tag stored in settings, the manager resets every stored show
     * counter.
     */
    @JSONField(name = "tag_id")
    public String tag_id;

    /**
     * Remaining-save threshold: below it, a logged-in non-SVIP user becomes type 4, 5 or 6 instead
     * of 3.
     */
    @JSONField(name = "default_save_times")
    public int default_save_times;

    /**
     * Read as seconds and multiplied by 1000 to give the delay in milliseconds.
     */
    @JSONField(name = "enable_after_play")
    public int enable_after_play;

    @JSONField(name = "items")
    public List<TipsItem> items;

    /**
     * 特权提示展示的配置项
     */
    public static class TipsItem {

        /**
         * 用户类型  1 SVIP / 2 非登陆用户 / 3 免费用户 / 4 剩余保存次数低于default_save_times 且 大于0
         * 5 保存次数用尽 且  无超级vip过期时间  /  6 保存次数用尽 且  有超级vip过期时间
         */
        @JSONField(name = "user_type")
        public int user_type;

        /**
         * 展示文案
         */
        @JSONField(name = "show_text")
        public String show_text;

        /**
         * 展示时间
         */
        @JSONField(name = "show_duration")
        public int show_duration;

        /**
         * 总展示频次
         */
        @JSONField(name = "show_total_times")
        public int show_total_times;

        /**
         * 单日展示频次
         */
        @JSONField(name = "show_times_day")
        public int show_times_day;

    }

}
