package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A comment shown under a note (the hot one, or the user's own): who wrote it and what.
 */
public class HotComment {
    @JSONField(name = "avatar")
    private String avatar; // 头像地址
    @JSONField(name = "name")
    private String name; // 昵称
    @JSONField(name = "content")
    private String content; // 评论内容
    @JSONField(name = "comment_id")
    private String commentId; // 评论id，打开评论区时用于定位

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
