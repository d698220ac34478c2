/*
 * JSON container whose imgList key holds a list of sessions, empty by default.
 */
package com.alrivik.brivanix.weltanix;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class WeltaNixContent<T extends WeltaNixSession> {

    @JSONField(name = "imgList")
    public List<T> imgList = new ArrayList<>();

}
