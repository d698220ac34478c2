package com.alrivik.feature.evvevel.push.api.callback;

/** 通过适配器统一加密解密 */
public interface IAlohaEncryptAdapter {
    /** 加密*/
    String encode(String data);

    /** 解密*/
    String decode(String data);
}
