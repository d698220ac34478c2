/*
 * Holds the root note nested in a note item: its id, title, content, images, status and subtype
 * come from @JSONField keys, while the delete flag has no annotation.
 */
package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RootNote {
    @JSONField(name = "content")
    private String content; // 内容
    @JSONField(name = "images")
    private List<NoteImage> images; // 图片列表
    /**
     * Bound by its Java property name rather than a listed key, and false when absent; its
     * accessors are getIsDelete and setIsDelete.
     */
    private boolean isDelete; // 是否删除
    @JSONField(name = "note_id")
    private String noteId; // 笔记ID
    @JSONField(name = "status")
    private int status; // 状态
    @JSONField(name = "sub_type")
    private int subType; // 子类型
    @JSONField(name = "title")
    private String title; // 标题

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, which is null when the images key was missing or null.
     */
    public List<NoteImage> getImages() {
        return images;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public String getNoteId() {
        return noteId;
    }

    public int getStatus() {
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<NoteImage> images) {
        this.images = images;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
