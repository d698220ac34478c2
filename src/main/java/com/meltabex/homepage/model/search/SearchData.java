/*
 * Holds a CMS search payload: fastjson fills list and enabled from the JSON keys named in their
 * annotations, while loop carries no key name.
 */
package com.meltabex.homepage.model.search;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SearchData extends BaseCMSBizData {

    @com.alibaba.fastjson.annotation.JSONField(name = "list")
    public List<SearchItem> list;

    @com.alibaba.fastjson.annotation.JSONField(name = "enabled")
    public boolean enabled;

    public List<SearchItem> loop;
}
