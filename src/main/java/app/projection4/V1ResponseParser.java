/*
 * Parses a V1 projection response. A numeric code of 0 means success, and only the first entry of
 * data.video_list is used. On success it records that entry's URL as the single video and sets
 * code to OK. A non-zero code becomes a status error that carries the server's message. Any JSON
 * failure becomes a parse error.
 */
package app.projection4;

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ApiVersion;
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ResultCode;
import com.alrivik.feature.video.proj.ProjLog;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtils;

class V1ResponseParser implements ResponseParser {
    @Override
    public ProjectionResult2 parse(String result) {
        ApiVersion version = ApiVersion.V1;
        ProjectionResult2 r2 = new ProjectionResult2(version);
        try {
            JSONObject r = new JSONObject(result);
            // optInt returns 0 when "code" is missing, so a body without a code is treated as
            // success.
            r2.statusCode = r.optInt("code");
            String msg = r.optString("message");
            if (r2.statusCode == 0) {
                // getJSONObject throws when "data" is absent, which the catch turns into a parse
                // error.
                JSONArray array = r.getJSONObject("data").optJSONArray("video_list");
                // When video_list is missing or empty, no branch runs, so code and message stay
                // unset and the list stays empty.
                if (array != null && array.length() > 0) {
                    String url = array.getJSONObject(0).getString("url");
                    if (StringUtils.isNotEmpty(url)) {
                        VideoInfo2 videoInfo = new VideoInfo2(version);
                        videoInfo.setUrl(url);
                        r2.videos.add(videoInfo);
                        r2.code = ResultCode.OK;
                        ProjLog.i("CloudDriveProjection", "v1 found url:".concat(url));
                    } else {
                        r2.code = ResultCode.RESPONSE_PARSE_ERROR;
                        r2.message = "v1_url_invalid";
                        ProjLog.e("CloudDriveProjection", "v1 invalid url, but code is 0");
                    }
                }
            } else {
                r2.code = ResultCode.RESPONSE_STATUS_ERROR;
                r2.message = msg;
                ProjLog.i("CloudDriveProjection", "v1 biz code error:" + r2.statusCode + " msg:" + msg);
            }
        } catch (Throwable t) {
            ProjLog.i("CloudDriveProjection", "v1 parse exception: " + t.getMessage());
            r2.code = ResultCode.RESPONSE_PARSE_ERROR;
            // The message is the exception text plus at most the first 99 characters of the body.
            // A 250-character body therefore contributes 99 characters, and a 40-character body
            // contributes all of them.
            r2.message = t.getMessage() + (result.length() >= 100 ? result.substring(0, 99) : result);
        }
        return r2;
    }
}
