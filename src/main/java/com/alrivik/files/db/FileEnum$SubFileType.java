package com.alrivik.files.db;

/**
 * Stored sub-type codes, with 0 for unknow. New constants need a new branch in valueOf, or they
 * decode as unknow.
 */
public enum FileEnum$SubFileType {
    unknow(0),
    chat(1),
    favourite(2),
    download(3),
    friend(4),
    emoji(5),
    shoot(6),
    ;

    public int value;

    FileEnum$SubFileType(int _value) {
        value = _value;
    }

    /**
     * Any code without a branch here, including 0, decodes to unknow.
     */
    public static FileEnum$SubFileType valueOf(int value) {
        if (value == chat.value) {
            return chat;
        } else if (value == favourite.value) {
            return favourite;
        } else if (value == download.value) {
            return download;
        } else if (value == friend.value) {
            return friend;
        } else if (value == emoji.value) {
            return emoji;
        } else if (value == shoot.value) {
            return shoot;
        } else {
            return unknow;
        }
    }
}
