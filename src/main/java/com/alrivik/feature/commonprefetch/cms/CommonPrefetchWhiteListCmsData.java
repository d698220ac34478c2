package com.alrivik.feature.commonprefetch.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * One item of the "cms_common_prefetch_biz_white_list" list: the business ids allowed to prefetch.
 */
@Keep
public class CommonPrefetchWhiteListCmsData extends BaseCMSBizData {

    public List<String> bizWhiteList;
}
