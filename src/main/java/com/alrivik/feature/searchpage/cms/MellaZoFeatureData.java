/*
 * One selectable option: an id, a title and an image read into icon.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class MellaZoFeatureData {

    @JSONField(name="id")
    public String id;

    @JSONField(name="image")
    public String icon;

    public String iconUrl;

    @JSONField(name="title")
    public String title;
}
