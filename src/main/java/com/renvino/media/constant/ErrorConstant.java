/*
 * Holds one result code, zero, meaning no error occurred.
 */
package com.renvino.media.constant;

public class ErrorConstant {

    //没有错误
    public static final int ERROR_NO_ERROR = 0;

}
