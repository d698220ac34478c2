/*
 * Carries an upload failure's numeric code and message, plus the request URL and the stage where
 * it failed. UploadRequestBuilder sets failAt to "verify" for a missing file, and
 * AuthorizationPoster sets it to "file_put" for a failed transfer.
 */
package com.alrivik.ai.oss;

import com.alrivik.base.rxutils.RxCustomException;

public class AIOssException extends RxCustomException {

    public static final String CODE_INVALID_FORMAT = "80013";

    private String reqUrl;
    private String reqBody;
    private String failAt;

    public AIOssException(int code, String message) {
        super(code, message);
    }

    public String getFailAt() {
        return failAt;
    }

    public String getReqBody() {
        return reqBody;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setFailAt(String failAt) {
        this.failAt = failAt;
    }

    public void setReqBody(String reqBody) {
        this.reqBody = reqBody;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }
}
