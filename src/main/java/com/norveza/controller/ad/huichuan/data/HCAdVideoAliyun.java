package com.norveza.controller.ad.huichuan.data;

import com.norveza.controller.ad.huichuan.utils.JsonName;

/**
 * The video of an ad's content, kept as JSON text in the content and parsed on demand: its URI in
 * the default quality and in the one used while ads play muted.
 */
public class HCAdVideoAliyun {
    @JsonName("ld_video_uri")
    public String ld_video_uri;

    @JsonName("fd_video_uri")
    public String fd_video_uri;
}
