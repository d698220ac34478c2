/*
 * JSON-mapped pair of an image's local file path and its URL.
 */
package com.alrivik.brivanix.weltanix;

import com.alibaba.fastjson.annotation.JSONField;

public class WeltaNixSession {

    @JSONField(name = "localPath")
    public String localPath;

    @JSONField(name = "url")
    public String url;
}
