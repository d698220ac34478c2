/*
 * CMS data holder of six string flags, one per source such as search, history, bookmark, URL,
 * crash or video URL. Each flag defaults to "0", and a CMS lint check is suppressed on each.
 */
package com.alrivik.feature.video.cloud.entryblock

import android.annotation.SuppressLint
import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class ZenvaDexTitleBlockWebEntryData : BaseCMSBizData() {
    @SuppressLint("CmsGetModelFieldDefaultValue")
    var from_search: String = "0"//来自搜索
    @SuppressLint("CmsGetModelFieldDefaultValue")
    var from_history: String = "0"//来自历史记录
    @SuppressLint("CmsGetModelFieldDefaultValue")
    var from_bookmark: String = "0"//来自书签
    @SuppressLint("CmsGetModelFieldDefaultValue")
    var from_url: String = "0"//来自url
    @SuppressLint("CmsGetModelFieldDefaultValue")
    var from_crash: String = "0"//来自崩溃
    @SuppressLint("CmsGetModelFieldDefaultValue")
    var from_video_url: String = "0"//来自视频地址url
}
