/*
 * Holds the CMS-delivered texts and the post-install URL for the external-file page. Each field
 * maps to the JSON key in its annotation, and ExternalContinuationConfig falls back to a built-in
 * default when a field is empty.
 */
package com.alrivik.feature.externalcontinuation.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class ExternalContinuationCmsData extends BaseCMSBizData {

    @JSONField(name = "open_btn_apk")
    public String openBtnApk;

    @JSONField(name = "open_btn_list")
    public List<OpenBtnTextData> openBtnTextList;

    @JSONField(name = "toast_after_install")
    public String toastAfterInstall;

    @JSONField(name = "toast_btn_after_install")
    public String toastBtnAfterInstall;

    @JSONField(name = "upload_btn_login")
    public String uploadBtnLogin;

    @JSONField(name = "upload_btn_unlogin")
    public String uploadBtnUnLogin;

    @JSONField(name = "url_after_install")
    public String urlAfterInstall;

    /**
     * file_type is matched against ExternalFileType desc values such as audio or text.
     */
    @Keep
    public static class OpenBtnTextData {

        @JSONField(name = "text")
        public String text;

        @JSONField(name = "file_type")
        public String fileType;
    }
}
