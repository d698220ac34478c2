/*
 * Describes one input clip handed to LLVOMediaCombiner: its file path, duration, media
 * description, a second path held in transTempPath, and whether it is the key item. It is a plain
 * mutable holder with no checks, and every field starts at null, false or zero until set.
 */
package com.renvino.media.combine;

import com.renvino.media.codec.configure.LLVOMediaDesc;

public class LVCombineItem {

    private boolean keyItem;
    private LLVOMediaDesc mediaDesc;
    private long duration;
    private String path;
    private String transTempPath;

    public boolean isKeyItem() {
        return keyItem;
    }

    public void setKeyItem(boolean keyItem) {
        this.keyItem = keyItem;
    }

    public LLVOMediaDesc getMediaDesc() {
        return mediaDesc;
    }

    public void setMediaDesc(LLVOMediaDesc mediaDesc) {
        this.mediaDesc = mediaDesc;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getTransTempPath() {
        return transTempPath;
    }

    public void setTransTempPath(String transTempPath) {
        this.transTempPath = transTempPath;
    }

    @Override
    public String toString() {
        // Duration is left out of the output. mediaDesc is appended through its own toString,
        // which LLVOMediaDesc does not override, so it prints in Object's default form.
        return "LVCombineItem{" +
                "keyItem=" + keyItem +
                ", path='" + path + '\'' +
                ", transTempPath='" + transTempPath + '\'' +
                ", mediaDesc=" + mediaDesc +
                '}';
    }
}
