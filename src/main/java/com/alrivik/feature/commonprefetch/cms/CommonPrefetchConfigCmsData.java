package com.alrivik.feature.commonprefetch.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the "cms_common_prefetch_config" list: prefetch timeouts (seconds; 0 or less means
 * the default) and the deep-prefetch limits for images, scripts and links.
 */
@Keep
public class CommonPrefetchConfigCmsData extends BaseCMSBizData {

    public int prefetchConnectTimeout;

    public int prefetchReadTimeout;

    public int deepPrefetchImgCount;

    public int deepPrefetchScriptCount;

    public int deepPrefetchLinkCount;
}
