package com.alrivik.feature.security.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One download rule: downloads started on pages of {@link #pageHost} from {@link #downloadHost}
 * (an empty host stands for any host).
 */
public class DownloadDialogCmsData extends BaseCMSBizData {
    @JSONField(name = "page_host")
    public String pageHost;

    @JSONField(name = "download_host")
    public String downloadHost;
}
