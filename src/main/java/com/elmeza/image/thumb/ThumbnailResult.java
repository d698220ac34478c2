/*
 * Carries one thumbnail's bitmap and the values describing it, and flattens everything except the
 * bitmap into a map for callers such as the Flutter channel.
 */
package com.elmeza.image.thumb;

import android.graphics.Bitmap;
import android.text.TextUtils;

import fileutil.FileSuffixUtil;

import java.util.HashMap;
import java.util.Map;

public class ThumbnailResult {
    public Bitmap bitmap;     //缩略图
    public int width;
    public int height;
    public int sourceWidth;     // 原图尺寸
    public int sourceHeight;     // 原图尺寸
    public String suffix;   //原图格式
    public String from;     //来源: system, apollo, glide_uri, local(本地)
    public long imageTime;


    /**
     * The file name is the text after the last forward slash or backslash. A path with no
     * separator, or an empty path, leaves filename null when passed to getSuffix. An empty suffix
     * is stored as none and any other suffix is lowercased.
     */
    public ThumbnailResult(String path) {
        String filename = null;
        int last = -1;
        if (!TextUtils.isEmpty(path)) {
            last = Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"));
        }
        if (last >= 0 && last < path.length()) {
            filename = path.substring(last + 1);
        }
        String suffix = FileSuffixUtil.getSuffix(filename);
        if (TextUtils.isEmpty(suffix)) {
            this.suffix = "none";
        } else {
            this.suffix = suffix.toLowerCase();
        }
        this.from = "";
        this.imageTime = 0;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        map.put("suffix", suffix);
        map.put("image_time", imageTime);
        map.put("from", from);
        map.put("source_width", sourceWidth);
        map.put("source_height", sourceHeight);
        return map;
    }
}
