/*
 * Holds fastjson data for one ts segment entry: the name, key and iv strings, plus long start and
 * end values.
 */
package com.alrivik.feature.video.seekpreview.local.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MediaTsInfo {
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "key")
    public String key;

    @JSONField(name = "iv")
    public String iv;

    @JSONField(name = "start")
    public long start;

    @JSONField(name = "end")
    public long end;
}
