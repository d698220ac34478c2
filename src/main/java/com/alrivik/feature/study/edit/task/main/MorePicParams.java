/*
 * Carries a cache id and picture index, put under key_more_pic_params when the camera opens.
 */
package com.alrivik.feature.study.edit.task.main;

//打开拍摄
public class MorePicParams {

    public String cacheId;

    public int picIndex;

    public MorePicParams(String cacheId, int picIndex) {
        this.cacheId = cacheId;
        this.picIndex = picIndex;
    }
}
