package com.alrivik.feature.aiagenttask.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * AI 任务 Banner 配置数据
 */
@Keep
public class AiTaskBannerConfigData extends BaseCMSBizData {

    /**
     * 功能开关："1" 或 "true" 为开启
     */
    @JSONField(name = "func_switch")
    public String funcSwitch;

    /**
     * Banner 展示次数
     */
    @JSONField(name = "display_count")
    public int displayCount;

    /**
     * Banner 消失时间(秒)
     */
    @JSONField(name = "dismiss_time")
    public int dismissTime;

    /**
     * 标题图标配置，无法保证一定有，使用时需要加空指针判断
     */
    @JSONField(name = "title_icons")
    public List<TitleConfig> titleIcons;

    /**
     * 标题图标配置
     */
    @Keep
    public static class TitleConfig {

        /**
         * 业务类型 ID
         */
        @JSONField(name = "biz_id")
        public String bizId;

        /**
         * 图标文件名
         */
        @JSONField(name = "icon")
        public String icon;
    }
}
