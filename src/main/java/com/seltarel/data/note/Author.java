package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The author of a note, embedded in NoteItem under the "author" key.
 */
public class Author {
    @JSONField(name = "name")
    private String name; // 昵称
    @JSONField(name = "avatar")
    private String avatar; // 头像地址

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
