/*
 * Holds JSON data for one cache directory and its list of ts segment entries. The fastjson field
 * names are given explicitly.
 */
package com.alrivik.feature.video.seekpreview.local.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MediaCacheInfo {
    @JSONField(name = "dir")
    public String dir;

    @JSONField(name = "ts")
    public List<MediaTsInfo> mTsInfos;
}
