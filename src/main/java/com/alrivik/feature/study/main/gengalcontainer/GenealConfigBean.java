/*
 * Holds one camera tab configuration as CMS delivers it, bound from JSON by fastjson, with nested
 * request parameters, result page settings and export settings. Each Java field maps to the
 * snake_case key named in its JSONField annotation, and a key absent from the JSON leaves the
 * field's initial value.
 */
package com.alrivik.feature.study.main.gengalcontainer;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * Keep stops code shrinking from removing or renaming the fields that the JSON binding fills by
 * reflection, here and on each nested class.
 */
@Keep
public class GenealConfigBean extends BaseCMSBizData {
    @JSONField(name = "tab_id")
    public String mTabId = "";
    @JSONField(name = "tab_name")
    public String mTabName = "";
    @JSONField(name = "tab_tip")
    public String mTabTip = "";

    /**
     * 镜头朝向： front 前置， back 后置
     */
    @JSONField(name = "facing")
    public String mFacing = "back";

    @JSONField(name = "single_tab")
    public boolean mSingleTab = true;

    @JSONField(name = "switch_camera")
    public boolean mSwitchCamera = false;

    /**
     * Unlike the string fields, the nested objects start as null, so readers must check mReqParams
     * and mResultPage, and mExportConfig inside it, before use.
     */
    @JSONField(name = "req_params")
    public ReqParams mReqParams;

    @JSONField(name = "result_page")
    public ResultPage mResultPage;

    @Keep
    public static class ReqParams {
        // 产品名
        @JSONField(name = "product")
        public String mProduct = "";

        // 能力名称
        @JSONField(name = "genre")
        public String mGenre = "";
        @JSONField(name = "cms_resource")
        public String mCmsResource = "";

        // meta info 参数，服务端处理参数
        @JSONField(name = "meta_info")
        public String mMetaInfo = "";

        // ext info 参数，端侧处理参数
        @JSONField(name = "ext_info")
        public String mExtInfo = "";
    }

    @Keep
    public static class ResultPage {
        @JSONField(name = "title")
        public String mTitle = "";

        /**
         * This has no initial value, so a config without open_url leaves it null rather than
         * empty; mFunctions behaves the same way.
         */
        @JSONField(name = "open_url")
        public String mOpenUrl;

        @JSONField(name = "disable_screenshot")
        public boolean mDisableScreenShot = false;

        @JSONField(name = "functions")
        public List<String> mFunctions;

        @JSONField(name = "export_config")
        public ExportConfig mExportConfig;
    }

    @Keep
    public static class ExportConfig {
        // 导出图片的尺寸，格式：180x180
        @JSONField(name = "export_size")
        public String mExportSize = "";

        // 导出图片的名称前缀
        @JSONField(name = "filename_prefix")
        public String mFilenamePrefix = "";
    }
}
