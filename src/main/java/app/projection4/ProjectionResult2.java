/*
 * Mutable holder that a response parser fills. The code stays null until the parser sets it, and
 * videos starts empty and is only appended to.
 */
package app.projection4;

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ApiVersion;
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ResultCode;

import java.util.LinkedList;
import java.util.List;

public class ProjectionResult2 {
    public int statusCode;
    public ResultCode code;
    public String message;
    public final List<VideoInfo2> videos = new LinkedList<VideoInfo2>();

    public ProjectionResult2(ApiVersion apiVersion) {
    }
}
