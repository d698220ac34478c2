package com.alrivik.feature.searchpage.data.cloudassociate.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The search feed "people also ask" switches from the CMS resource "cms_evo_search_feed_paa_config":
 * whether the function is on and whether a clicked question fills the search box. Fastjson fills the
 * fields by name ("true"/"1" mean on).
 */
public class PaaConfigData extends BaseCMSBizData {
    public String funcEnable;
    public String enableFillContent;
}
