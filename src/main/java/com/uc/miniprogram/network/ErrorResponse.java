/*
 * Describes a failed request as an error category plus an optional numeric id and message, created
 * through static factories for each failure kind.
 */
package com.uc.miniprogram.network;

public class ErrorResponse {

    public enum ErrorType {
        UNKOWN_ERROR,
        HTTP_ERROR,
        EMPTY_ERROR,
        PARSE_ERROR,
        PROCESS_ERROR,
        CANCEL,
        DECODE_ERROR,
    }

    public ErrorType errorType = ErrorType.UNKOWN_ERROR;
    public int errorId;
    public String errorMsg;

    public ErrorResponse(ErrorType type) {
        errorType = type;
    }

    /**
     * Only HTTP errors include id and message. For example, id 404 and message "Not Found" give
     * "HTTP_ERROR:404:Not Found", while other types return just the enum name.
     */
    public String getErrorType() {
        if (errorType == ErrorType.HTTP_ERROR) {
            return errorType + ":" + errorId + ":" + errorMsg;
        }
        return errorType.toString();
    }

    public static ErrorResponse emptyError() {
        ErrorResponse error = new ErrorResponse(ErrorType.EMPTY_ERROR);
        error.errorMsg = "Response is empty!";
        return error;
    }

    /**
     * A null exception gives an empty message rather than null. The same holds for processError
     * and decodeError.
     */
    public static ErrorResponse parseError(Exception ex) {
        ErrorResponse error = new ErrorResponse(ErrorType.PARSE_ERROR);
        error.errorMsg = ex != null ? ex.toString() : "";
        return error;
    }

    public static ErrorResponse processError(Exception ex) {
        ErrorResponse error = new ErrorResponse(ErrorType.PROCESS_ERROR);
        error.errorMsg = ex != null ? ex.toString() : "";
        return error;
    }

    public static ErrorResponse httpError(int errorId, String errorMsg) {
        ErrorResponse error = new ErrorResponse(ErrorType.HTTP_ERROR);
        error.errorId = errorId;
        error.errorMsg = errorMsg;
        return error;
    }

    /**
     * Leaves errorMsg null and errorId 0.
     */
    public static ErrorResponse cancelError() {
        ErrorResponse error = new ErrorResponse(ErrorType.CANCEL);
        return error;
    }

    public static ErrorResponse decodeError(Exception ex) {
        ErrorResponse error = new ErrorResponse(ErrorType.DECODE_ERROR);
        error.errorMsg = ex != null ? ex.toString() : "";
        return error;
    }

}
