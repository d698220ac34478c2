/*
 * Builds an LLVOMediaDesc for a media path at construction by passing a new, empty description to
 * native code to fill in. If the native library does not load, the description stays as newly
 * constructed.
 */
package com.renvino.media.metadata;

import com.renvino.media.SoLoader;
import com.renvino.media.codec.configure.LLVOMediaDesc;

/**
 * Intermediate of NativeMetadata and LLVOMediaDesc
 */

public class LLVOMediaMetadata {

    private LLVOMediaDesc mMediaDesc;

    //初始化媒体描述信息
    public LLVOMediaMetadata(String path) {
        mMediaDesc = new LLVOMediaDesc();
        SoLoader.tryLoadResources();
        if (SoLoader.isValid()) {
            NativeMediaMetadata nativeMetadata = new NativeMediaMetadata();
            nativeMetadata.setDataSource(mMediaDesc, path);
        }
    }

    // 获取视频媒体描述信息
    public LLVOMediaDesc getMediaDesc() {
        return mMediaDesc;
    }
}
