/*
 * Receives the HTTP outcome of a projection request and forwards it to the listener as a single
 * onResult call. On success it picks a parser by API version, turns the body into a
 * ProjectionResult2, and reports either the video list or the parser's status and message. On
 * transport failure it reports the HTTP error code. The fid and resolution passed in are echoed
 * unchanged in every result, so the caller can match answers to requests.
 */
package app.projection4;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ApiVersion;
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ResultCode;
import com.alrivik.feature.video.ProjectionResultCallback;
import com.alrivik.feature.video.proj.ProjLog;

import util.StringUtils;

class ProjectionResponseCallback extends RequestCallback {
    final ProjectionListener listener;
    final String fid;
    final String resolution;
    final ApiVersion apiVersion;

    ProjectionResponseCallback(ProjectionListener listener, String fid, String resolution, ApiVersion apiVersion) {
        this.listener = listener;
        this.fid = fid;
        this.resolution = resolution;
        this.apiVersion = apiVersion;
    }

    @Override
    protected void onError(int code, String result) {
    }

    @Override
    protected void onSuccess(String result) {
        // An empty body is reported as a parse error with status -1, and no parser runs.
        if (StringUtils.isEmpty(result)) {
            ((ProjectionResultCallback) listener).onResult(fid, resolution, ResultCode.RESPONSE_PARSE_ERROR, -1, "empty_resp", null);
        } else {
            ResponseParser parseHandler;
            // V1 and V2 bodies have different formats, so the parser must match the version that
            // built the request URL; any other version throws here instead of reporting a result.
            if (apiVersion == ApiVersion.V1) {
                parseHandler = new V1ResponseParser();
            } else if (apiVersion == ApiVersion.V2) {
                parseHandler = new CloudDriveProjectionParser();
            } else {
                throw new IllegalArgumentException("Invalid version");
            }
            ProjectionResult2 result2 = parseHandler.parse(result);
            // Any code other than OK, including one the parser left unset, is reported as
            // RESPONSE_STATUS_ERROR with the parser's status and message and a null list.
            if (result2.code == ResultCode.OK) {
                ((ProjectionResultCallback) listener).onResult(fid, resolution, ResultCode.OK, 0, "", result2.videos);
            } else {
                ((ProjectionResultCallback) listener).onResult(fid, resolution, ResultCode.RESPONSE_STATUS_ERROR, result2.statusCode, result2.message, null);
            }
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        // The message is built with string concatenation, so a null exception message arrives as
        // the text "null", never as null.
        ProjLog.e("CloudDriveProjection", "onFailure, request fid = [" + fid + "], errCode = [" + httpException.errorCode() + "]");
        ((ProjectionResultCallback) listener).onResult(fid, resolution, ResultCode.REQUEST_HTTP_ERROR, httpException.errorCode(), "" + httpException.getMessage(), null);
    }
}
