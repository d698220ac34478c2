package com.alrivik.feature.webwindow.model.search;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 网页管理配置参数
 */
@Keep
public class SearchWebManageCmsData extends BaseCMSBizData {
    /**
     * 管存治理类型
     */
    @JSONField(name = "page_manage_type")
    public int pageManageType;

    /**
     * 最大页面数量
     */
    @JSONField(name = "max_page_count")
    public int maxPageCount;

    /**
     * 保留页面数量
     */
    @JSONField(name = "preserve_page_count")
    public int preservePageCount;

    /**
     * 预回收页面数量
     */
    @JSONField(name = "pre_restore_count")
    public int preRestoreCount;

    /**
     * 关闭内存采集开关
     */
    @JSONField(name = "disable_collect_memory")
    public int disableCollectMemory;

}
