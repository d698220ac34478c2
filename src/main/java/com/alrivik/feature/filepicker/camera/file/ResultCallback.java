/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.alrivik.feature.filepicker.camera.file;

/**
 * 接收一个字符串结果的回调。
 */
public interface ResultCallback {
    void onResult(String result);
}
