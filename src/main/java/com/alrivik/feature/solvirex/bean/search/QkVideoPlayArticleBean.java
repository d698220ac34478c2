/*
 * Search response envelope whose JSON "data" list is mapped into articleData as search articles,
 * beside status, msg and code.
 */
package com.alrivik.feature.solvirex.bean.search;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class QkVideoPlayArticleBean {
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "data")
    public List<QkVFSearchArticle> articleData;
}
