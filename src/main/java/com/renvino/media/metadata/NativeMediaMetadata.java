/*
 * Declares the native call that fills a media description from a file path.
 */
package com.renvino.media.metadata;

import com.renvino.media.codec.configure.LLVOMediaDesc;

public class NativeMediaMetadata {

    public native void setDataSource(LLVOMediaDesc media, String path);
}
