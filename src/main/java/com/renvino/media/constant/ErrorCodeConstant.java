/*
 * Integer result codes for video work: zero means success, and failures (codec or size support,
 * file access, low memory, size parsing, cancellation) are negative values from -1000 to -1004.
 */
package com.renvino.media.constant;

public class ErrorCodeConstant {

    //没有错误
    public static final int VIDEO_NO_ERROR = 0;
    //支持性错误
    public static final int VIDEO_CODEC_SUPPORT_ERROR = -1000;
    //尺寸支持性错误
    public static final int VIDEO_SIZE_SUPPORT_ERROR = -1001;
    //文件读写错误
    public static final int VIDEO_FILE_ACCESS_ERROR = -1002;
    //内存不足错误
    public static final int VIDEO_MEMORY_LOW_ERROR = -1002;
    //尺寸获取错误
    public static final int VIDEO_SIZE_PARSE_ERROR = -1003;
    //任务取消
    public static final int VIDEO_ABORT_ERROR = -1004;

}
