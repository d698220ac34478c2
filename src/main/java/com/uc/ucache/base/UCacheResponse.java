/*
 * Carries the outcome of a request: the payload as text, raw bytes or a save path, plus status,
 * error, toast and header details.
 */
package com.uc.ucache.base;

import java.util.Map;

import callback.ResponseSaveCallback;

public class UCacheResponse {

    public static int DATA_TYPE_BYTE_ARRAY = 0;
    public static int DATA_TYPE_PATH = 1;

    /**
     * Set once at construction; the no-argument constructor reads DATA_TYPE_BYTE_ARRAY, currently
     * 0.
     */
    final public int dataType;
    public String statusCode;

    public String data;
    public byte[] originalData;
    public String savePath;
    public ResponseSaveCallback saveCallback;

    public String errorCode;
    public String errorMsg;

    public String toastMsg;

    public Map<String, String> responseHeaders;
    public Map<String, Object> extendParams;

    public UCacheResponse() {
        this(DATA_TYPE_BYTE_ARRAY);
    }

    public UCacheResponse(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Builds a byte-array response whose statusCode "-1" marks failure.
     */
    public static UCacheResponse error(String errorCode, String errorMsg) {
        UCacheResponse errorRsp = new UCacheResponse();
        errorRsp.statusCode = "-1";
        errorRsp.errorCode = errorCode;
        errorRsp.errorMsg = errorMsg;
        return errorRsp;
    }

}
