/*
 * Carries the query parameters for fetching one page of a video collection. fastjson writes the
 * annotated fields under the server's key names, such as _size for the page size, cur_value for
 * the paging position and cur_fid for the current video. sceneType, sceneEntry and sceneTitle are
 * marked serialize = false, so they stay client-side and describe where the list is shown. clone
 * produces an independent copy whose paging or filter fields can be changed without affecting the
 * original.
 */
package com.alrivik.feature.video.anthology;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 请求合集信息的入参
 */
public class VideoAnthologyRequestData {

    // 父文件夹 id
    @JSONField(name = "pdir_fid")
    public String parentDirFid;

    // 命名空间
    @JSONField(name = "name_space")
    public int nameSpace;

    // 搜索类型
    @JSONField(name = "search_type")
    public String searchType;

    // 排序方式
    @JSONField(name = "_sort")
    public String sort;

    // 是否获取总数
    @JSONField(name = "_fetch_total")
    public boolean fetchTotal;

    // 筛选的文件类别
    @JSONField(name = "cat")
    public String cat;

    // 分页方向
    @JSONField(name = "direction")
    public String direction;

    // 入口来源
    @JSONField(name = "from")
    public String from;

    // 入口来源标识
    @JSONField(name = "entry_src")
    public int entrySrc;

    // 任务类型
    @JSONField(name = "task_type")
    public String taskType;

    // 系列 id
    @JSONField(name = "series_id")
    public String seriesId;

    @JSONField(name = "series_tag_id")
    public String seriesTagId;

    /**
     * 视频列表获取的场景
     */
    @JSONField(serialize = false)
    public int sceneType;

    /**
     * 视频合集的来源页面
     */
    @JSONField(serialize = false)
    public String sceneEntry;

    /**
     * 合集所在页面的title
     */
    @JSONField(serialize = false)
    public String sceneTitle;

    /**
     * 当前视频的id
     */
    @JSONField(name = "cur_fid")
    public String currentFid;

    /**
     * 每页请求的视频数量
     */
    @JSONField(name = "_size")
    public int size;

    /**
     * 分页标识
     */
    @JSONField(name = "cur_value")
    public String currentPos;

    /**
     * Overrides Object.clone without calling super.clone, so the class needs no Cloneable. It
     * builds a new instance and copies each of the eighteen fields by hand. Every field is a
     * primitive or an immutable String, so the copy shares no mutable state with the source. A
     * field added to the class must also be copied here, or clones will carry its default value.
     */
    @NonNull
    @Override
    protected VideoAnthologyRequestData clone() {
        VideoAnthologyRequestData clone = new VideoAnthologyRequestData();
        clone.sceneType = sceneType;
        clone.sceneEntry = sceneEntry;
        clone.sceneTitle = sceneTitle;
        clone.parentDirFid = parentDirFid;
        clone.nameSpace = nameSpace;
        clone.currentFid = currentFid;
        clone.sort = sort;
        clone.size = size;
        clone.fetchTotal = fetchTotal;
        clone.currentPos = currentPos;
        clone.cat = cat;
        clone.direction = direction;
        clone.taskType = taskType;
        clone.entrySrc = entrySrc;
        clone.seriesId = seriesId;
        clone.seriesTagId = seriesTagId;
        clone.from = from;
        clone.searchType = searchType;
        return clone;
    }

    /**
     * Lists every request field, including the client-only scene fields, for logging. from and
     * searchType are printed without the quotes used for the other strings.
     */
    @NonNull
    @Override
    public String toString() {
        return "VideoAnthologyRequestData{" +
                "sceneType=" + sceneType +
                ", sceneEntry='" + sceneEntry + '\'' +
                ", sceneTitle='" + sceneTitle + '\'' +
                ", parentDirFid='" + parentDirFid + '\'' +
                ", nameSpace=" + nameSpace +
                ", currentFid='" + currentFid + '\'' +
                ", sort='" + sort + '\'' +
                ", size=" + size +
                ", fetchTotal=" + fetchTotal +
                ", currentPos='" + currentPos + '\'' +
                ", cat='" + cat + '\'' +
                ", direction='" + direction + '\'' +
                ", taskType='" + taskType + '\'' +
                ", seriesId='" + seriesId + '\'' +
                ", seriesTagId='" + seriesTagId + '\'' +
                ", entrySrc=" + entrySrc +
                ", from=" + from +
                ", searchType=" + searchType +
                '}';
    }
}
