package com.alrivik.feature.commonprefetch.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * One item of the "cms_common_prefetch_retry_config" list: whether a failed prefetch is retried
 * and the response codes (as text) that allow a retry.
 */
@Keep
public class CommonPrefetchRetryCmsData extends BaseCMSBizData {

    public boolean enableRetry;

    public List<String> retryCodeList;
}
