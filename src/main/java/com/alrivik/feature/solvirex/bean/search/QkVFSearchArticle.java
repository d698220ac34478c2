/*
 * Search-result article that adds a vid and a free-form currentVideoInfo string to the base play
 * article.
 */
package com.alrivik.feature.solvirex.bean.search;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

@Keep
public class QkVFSearchArticle extends QkVideoPlayArticle {
    @JSONField(name = "vid")
    public String vid;

    public String currentVideoInfo;
}
