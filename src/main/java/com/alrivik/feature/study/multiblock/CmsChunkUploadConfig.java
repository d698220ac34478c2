/*
 * Holds the chunked-upload settings from CMS, filled from JSON by fastjson using the key names
 * given in the JSONField annotations.
 */
package com.alrivik.feature.study.multiblock;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class CmsChunkUploadConfig extends BaseCMSBizData {
    @JSONField(name = "enable")
    public int enable;
    @JSONField(name = "thread_count")
    public int threadCount;
    @JSONField(name = "image_size_limit")
    public int imageSizeLimit;
    @JSONField(name = "chunk_size")
    public int chunkSize;
}
