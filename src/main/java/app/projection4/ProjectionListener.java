/*
 * Callback contract that delivers the outcome of a projection URL request, with a result code,
 * status number, message and video list.
 */
package app.projection4;

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper;

import java.util.List;

/**
 * ProjectionUrlRequest's callback
 */
public interface ProjectionListener {
    void onResult(String fid, String resolution, CloudDriveProjectionHelper.ResultCode resultCode, int status, String message, List files);
}
