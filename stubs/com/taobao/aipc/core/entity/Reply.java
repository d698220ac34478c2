// Stand-in for the maker's cross-process call library (not taken from any registry): the answer to a call, an error
// (code and message) or a result, plus the parameters whose content flows back.
package com.taobao.aipc.core.entity;

import com.taobao.aipc.core.wrapper.ParameterWrapper;

public class Reply {
    private final int errorCode;
    private final String message;
    private final ParameterWrapper result;
    private ParameterWrapper[] dataFlowParameters;

    private Reply(int errorCode, String message, ParameterWrapper result) {
        this.errorCode = errorCode;
        this.message = message;
        this.result = result;
    }

    public static Reply obtain(int errorCode, String message) {
        return new Reply(errorCode, message, null);
    }

    public static Reply obtain(ParameterWrapper result) {
        return new Reply(0, null, result);
    }

    public void setDataFlowParameters(ParameterWrapper[] parameters) {
        this.dataFlowParameters = parameters;
    }

    public ParameterWrapper[] getDataFlowParameters() {
        return dataFlowParameters;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ParameterWrapper getResult() {
        return result;
    }

    public boolean success() {
        return errorCode == 0;
    }
}
