/*
 * Paged query body whose fields fastjson writes under the JSONField key names. By default it asks
 * for page 1 with 10 items, cat set to subtitle, the given sort string, and an empty file
 * extension.
 */
package com.alrivik.feature.player.subtitle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class VideoSubtitleRequestData {
    @JSONField(name = "_sort")
    public String sort = "file_name:asc";
    @JSONField(name = "_page")
    public int page = 1;
    @JSONField(name = "_size")
    public int size = 10;
    /**
     * The _fetch_* switches are sent as the integers 1 or 0 rather than as booleans; by default
     * only the total is requested.
     */
    @JSONField(name = "_fetch_total")
    public int fetchTotal = 1;
    @JSONField(name = "_fetch_full_path")
    public int fetchFullPath = 0;
    @JSONField(name = "_fetch_sub_dirs")
    public int fetchSubDirs = 0;
    @JSONField(name = "cat")
    public String cat = "subtitle";
    /**
     * This field has no default and stays null until the caller sets it.
     */
    @JSONField(name = "pdir_fid")
    public String parentDirFid;
    @JSONField(name = "file_ext")
    public String fileExt = "";

    @NonNull
    @Override
    public String toString() {
        return "VideoSubtitleRequestData{" +
                "parentDirFid='" + parentDirFid + '\'' +
                ", sort='" + sort + '\'' +
                ", page=" + page +
                ", size=" + size +
                ", fetchTotal=" + fetchTotal +
                ", fetchFullPath=" + fetchFullPath +
                ", fetchSubDirs=" + fetchSubDirs +
                ", cat='" + cat + '\'' +
                '}';
    }
}
