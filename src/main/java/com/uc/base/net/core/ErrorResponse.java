/*
 * A plain error record made of a type, a numeric id and a message. The static factories each fix
 * the type and fill in the message, from an exception's toString or from fixed text. getErrorType
 * turns the record into a short string.
 */
package com.uc.base.net.core;

/**
 * 该类描述网络请求的错误信息
 */
public class ErrorResponse {
    /**
     * 错误类型
     * <li> {@link #UNKOWN_ERROR}
     * <li> {@link #HTTP_ERROR}
     * <li> {@link #EMPTY_ERROR}
     * <li> {@link #PARSE_ERROR}
     * <li> {@link #PROCESS_ERROR}
     * <li> {@link #CANCEL}
     * <li> {@link #DECODE_ERROR}
     */
    public static enum ErrorType {
        UNKOWN_ERROR, HTTP_ERROR, EMPTY_ERROR, PARSE_ERROR, PROCESS_ERROR, CANCEL, DECODE_ERROR;
    }

    /**
     * 错误类型
     */
    public ErrorType errorType = ErrorType.UNKOWN_ERROR;

    /**
     * 错误码
     */
    public int errorId;

    /**
     * 错误描述
     */
    public String errorMsg;

    /**
     * errorId stays 0 and errorMsg stays null unless a factory sets them.
     */
    public ErrorResponse(ErrorType type) {
        errorType = type;
    }

    /**
     * 创建取消错误对象
     *
     * @return 取消错误对象
     */
    public static ErrorResponse cancelError() {
        ErrorResponse error = new ErrorResponse(ErrorType.CANCEL);
        return error;
    }

    /**
     * Reports a failed decode. A null exception produces an empty message.
     */
    public static ErrorResponse decodeError(Exception exception) {
        ErrorResponse error = new ErrorResponse(ErrorType.DECODE_ERROR);
        error.errorMsg = exception != null ? exception.toString() : "";
        return error;
    }

    /**
     * 创建空数据错误对象
     *
     * @return 空数据错误对象
     */
    public static ErrorResponse emptyError() {
        ErrorResponse error = new ErrorResponse(ErrorType.EMPTY_ERROR);
        error.errorMsg = "Response is empty!";
        return error;
    }

    /**
     * 创建HTTP请求错误
     *
     * @return 网络请求错误
     */
    public static ErrorResponse httpError(int errId, String errMsg) {
        // The only factory that sets errorId. All others leave it at 0.
        ErrorResponse error = new ErrorResponse(ErrorType.HTTP_ERROR);
        error.errorId = errId;
        error.errorMsg = errMsg;
        return error;
    }

    /**
     * 创建解析网络数据错误
     *
     * @return 解析网络数据错误
     */
    public static ErrorResponse parseError(Exception exception) {
        ErrorResponse error = new ErrorResponse(ErrorType.PARSE_ERROR);
        error.errorMsg = exception != null ? exception.toString() : "";
        return error;
    }

    /**
     * 创建处理解析后的网络数据错误
     *
     * @return 处理解析后的网络数据错误
     */
    public static ErrorResponse processError(Exception exception) {
        ErrorResponse error = new ErrorResponse(ErrorType.PROCESS_ERROR);
        error.errorMsg = exception != null ? exception.toString() : "";
        return error;
    }

    /**
     * @return 拼接字符串形式返回错误类型+错误码+错误描述
     */
    public String getErrorType() {
        // Only HTTP errors include the id and message. For example, 404 with "Not Found" gives
        // "HTTP_ERROR:404:Not Found". Every other type returns just the enum name.
        if (errorType == ErrorType.HTTP_ERROR) {
            return new StringBuilder().append(errorType).append(":")
                    .append(errorId).append(":").append(errorMsg).toString();
        }

        return errorType.toString();
    }
}
