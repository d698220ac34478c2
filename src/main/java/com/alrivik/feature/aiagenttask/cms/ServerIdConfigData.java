package com.alrivik.feature.aiagenttask.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * AI 任务服务端配置数据
 */
@Keep
public class ServerIdConfigData extends BaseCMSBizData {

    /**
     * 服务端 ID 列表
     */
    @JSONField(name = "value")
    public List<String> serverIds;

    /**
     * 配置列表
     */
    @JSONField(name = "config_list")
    public List<Config> configList;

    /**
     * 配置项
     */
    @Keep
    public static class Config {

        /**
         * 服务端 ID 列表
         */
        @JSONField(name = "server_ids")
        public List<String> serverIds;

        /**
         * 配置标题
         */
        @JSONField(name = "title")
        public String title;
    }
}
