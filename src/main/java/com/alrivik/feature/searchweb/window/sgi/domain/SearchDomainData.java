/*
 * Carries CMS search domain settings: a main domain with its request and pre-render paths, plus
 * blacklist and transform lists of SearchDomainConfig rules that fastjson binds from snake_case
 * keys.
 */
package com.alrivik.feature.searchweb.window.sgi.domain;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SearchDomainData extends BaseCMSBizData {

    @JSONField(name = "main_domain")
    public String mainDomain;
    @JSONField(name = "main_req_path")
    public String mainReqPath;
    @JSONField(name = "pre_render_path")
    public String preRenderPath;

    @JSONField(name = "black_domain_list")
    public List<SearchDomainConfig> blackDomainList;

    @JSONField(name = "transform_domain_list")
    public List<SearchDomainConfig> transformDomainList;
}
