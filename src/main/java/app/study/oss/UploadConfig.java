package app.study.oss;

import cms.PelreTo;
import com.alrivik.feature.study.edit.task.net.direct.Constant;

/**
 * Which way the camera upload hands its images to the server (PhotoUploader picks its strategy
 * from it; FilterUploadNode records it in its stats). Read from the cloud setting
 * "cms_camera_upload_request_type" (a Constant.RequestType name); FILE_URL when unset or unknown.
 */
public final class UploadConfig {
    public static final String KEY_REQUEST_TYPE = "cms_camera_upload_request_type";

    private UploadConfig() {
    }

    public static Constant.RequestType getRequestType() {
        String name = PelreTo.getString(KEY_REQUEST_TYPE, Constant.RequestType.FILE_URL.name());
        if (name != null) {
            for (Constant.RequestType type : Constant.RequestType.values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return Constant.RequestType.FILE_URL;
    }
}
