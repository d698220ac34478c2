package com.alrivik.files.db;

/**
 * The int values are stored source codes, with 0 reserved for unknow.
 */
public enum FileEnum$SourceType {
    unknow(0),
    weixin(1),
    qq(2),
    quqrk(3);

    public int value;

    FileEnum$SourceType(int _value) {
        value = _value;
    }

    /**
     * Codes other than 1, 2 and 3 fall back to unknow.
     */
    public static FileEnum$SourceType valueOf(int v){
        if (v == weixin.value) {
            return weixin;
        } else if(v == qq.value) {
            return qq;
        } else if(v == quqrk.value) {
            return quqrk;
        } else {
            return unknow;
        }
    }
}
