/*
 * Describes a failed network request as an error category plus an optional numeric id and message.
 * Static factories build one per category. The exception-taking ones store the exception's
 * toString text, or an empty string for a null exception. getErrorType renders the category, and
 * HTTP errors also carry their id and message in that text.
 */
package com.uc.minigame.network;

public class ErrorResponse {
    /**
     * The initializer is always replaced by the constructor argument, which may itself be null.
     */
    public ErrorType errorType = ErrorType.UNKOWN_ERROR;
    public int errorId;
    public String errorMsg;

    public ErrorResponse(ErrorType errorType) {
        this.errorType = errorType;
    }

    public static ErrorResponse cancelError() {
        return new ErrorResponse(ErrorType.CANCEL);
    }

    public static ErrorResponse decodeError(Exception exception) {
        ErrorResponse error = new ErrorResponse(ErrorType.DECODE_ERROR);
        error.errorMsg = exception != null ? exception.toString() : "";
        return error;
    }

    public static ErrorResponse emptyError() {
        ErrorResponse error = new ErrorResponse(ErrorType.EMPTY_ERROR);
        error.errorMsg = "Response is empty!";
        return error;
    }

    /**
     * errorId is set only here; every other factory leaves it at 0.
     */
    public static ErrorResponse httpError(int errorId, String errMsg) {
        ErrorResponse error = new ErrorResponse(ErrorType.HTTP_ERROR);
        error.errorId = errorId;
        error.errorMsg = errMsg;
        return error;
    }

    public static ErrorResponse parseError(Exception exception) {
        ErrorResponse error = new ErrorResponse(ErrorType.PARSE_ERROR);
        error.errorMsg = exception != null ? exception.toString() : "";
        return error;
    }

    public static ErrorResponse processError(Exception exception) {
        ErrorResponse error = new ErrorResponse(ErrorType.PROCESS_ERROR);
        error.errorMsg = exception != null ? exception.toString() : "";
        return error;
    }

    public String getErrorType() {
        // For HTTP errors the result joins name, id and message with colons, e.g. code 404 and
        // message "Not Found" give "HTTP_ERROR:404:Not Found"; other types give just the constant
        // name, and a null errorType throws NullPointerException.
        return errorType == ErrorType.HTTP_ERROR ? errorType + ":" + errorId + ":" + errorMsg : errorType.toString();
    }

    public static enum ErrorType {
        UNKOWN_ERROR, HTTP_ERROR, EMPTY_ERROR, PARSE_ERROR, PROCESS_ERROR, CANCEL, DECODE_ERROR
    }
}
