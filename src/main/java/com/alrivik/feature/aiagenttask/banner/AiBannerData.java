/*
 * Plain data holder that fastjson fills from a home banner notice payload: each JSONField name
 * maps a snake_case key such as response_time onto a public field, and the nested Content type
 * carries the displayable parts. Fields stay null or zero when their key is missing, so readers
 * must check them.
 */
package com.alrivik.feature.aiagenttask.banner;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * AI 首页 Banner 通知数据模型
 */
@Keep
public class AiBannerData {

    /**
     * 消息 ID
     */
    @JSONField(name = "mid")
    public String mid;

    /**
     * 指令类型
     */
    @JSONField(name = "cmd")
    public int cmd;

    /**
     * 是否测试消息
     */
    @JSONField(name = "test")
    public boolean test;

    /**
     * 期望响应时间
     */
    @JSONField(name = "response_time")
    public int responseTime;

    /**
     * 消息内容
     */
    @JSONField(name = "content")
    public Content content;

    /**
     * Start of the show window, read as a long from show_start_time; 0 when the key is absent.
     */
    @JSONField(name = "show_start_time")
    public long showStartTime;

    /**
     * End of the show window from show_end_time; also 0 when absent.
     */
    @JSONField(name = "show_end_time")
    public long showEndTime;

    /**
     * 限定系统
     */
    @JSONField(name = "system")
    public List<String> system;


    /**
     * Banner 内容
     */
    @Keep
    public static class Content {

        /**
         * 业务 ID
         */
        @JSONField(name = "bizid")
        public String bizId;

        /**
         * 内容 ID
         */
        @JSONField(name = "itemid")
        public String itemId;

        /**
         * 图标 URL
         */
        @JSONField(name = "pic_url")
        public String picUrl;

        /**
         * 标题文案
         */
        @JSONField(name = "title")
        public String title;

        /**
         * 跳转 URL
         */
        @JSONField(name = "url")
        public String url;
    }
}
