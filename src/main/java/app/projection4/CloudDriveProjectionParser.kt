/*
 * Turns a JSON response string into a V2 ProjectionResult2 holding a status, a message and a list
 * of VideoInfo2 entries. A nonzero code returns early with a status error. Otherwise each element
 * of data.video_list that carries a video_info object becomes one VideoInfo2, with its audio
 * fields taken from an optional audio object. Any exception on the way, such as malformed JSON, a
 * missing data object or an empty list, is caught and reported as a parse error whose message
 * includes the start of the response text.
 */
package app.projection4

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper
import com.alrivik.feature.video.proj.ProjLog
import org.json.JSONObject

class CloudDriveProjectionParser : ResponseParser {
    override fun parse(response: String): ProjectionResult2 {
        val parsed = ProjectionResult2(CloudDriveProjectionHelper.ApiVersion.V2);
        try {
            val data = JSONObject(response);
            // optInt yields 0 when code is absent, so a response without a code is treated as
            // success.
            parsed.statusCode =  data.optInt("code");
            val message = data.optString("message");
            data.optLong("timestamp");

            if(parsed.statusCode != 0) {
                parsed.code = CloudDriveProjectionHelper.ResultCode.RESPONSE_STATUS_ERROR;
                parsed.message = message;
                ProjLog.i(TAG, "v2 biz code error:" + parsed.statusCode + " msg:" + message);
                return parsed;
            }
            val videoListJson = data.getJSONObject("data").optJSONArray("video_list");
            // Throwing here sends control to the catch block, so the message becomes
            // video_list_empty_0 followed by the start of the response.
            if(videoListJson == null || videoListJson.length() <= 0) {
                throw Exception("video_list_empty_0");
            }
            for (i in 0 until videoListJson.length()) {
                 videoListJson.getJSONObject(i)?.apply {
                    val video = VideoInfo2(CloudDriveProjectionHelper.ApiVersion.V2);
                    optString("right");
                    optString("origin_right");
                    video.transStatus = optString("trans_status");
                    val accessable = optBoolean("accessable");
                    video.accessible = accessable;
                    val videoInfo = optJSONObject("video_info");

                    // Entries without video_info are skipped. If every entry lacks it, the list
                    // stays empty and the result below becomes a parse error with
                    // video_list_empty_1.
                    if(videoInfo != null) {
                        video.resolution = videoInfo.optString("resolution");
                        video.url = videoInfo.optString("url");
                        video.duration = videoInfo.optLong("duration");
                        video.size = videoInfo.optLong("size");
                        video.format = videoInfo.optString("format");
                        video.width = videoInfo.optInt("width");
                        video.height = videoInfo.optInt("height");
                        // optDouble returns NaN for a missing or non-numeric value, so in that
                        // case bitrate and fps become NaN rather than 0.
                        video.bitrate = videoInfo.optDouble("bitrate").toFloat();
                        video.codec = videoInfo.optString("codec");
                        video.fps = videoInfo.optDouble("fps").toFloat();
                        videoInfo.optInt("rotate");
                        videoInfo.optLong("update_time");
                        video.hlsType = videoInfo.optString("hls_type");

                        videoInfo.optJSONObject("audio")?.let {
                            video.audioBitrate = it.optDouble("bitrate").toFloat();
                            video.audioDuration = it.optLong("duration");
                            video.audioCodec = it.optString("codec");
                            video.audioChannels = it.optInt("channels");
                        }

                        parsed.videos.add(video);
                        ProjLog.i(TAG, "v2 found video:" + video);
                    }
                }
            }
            parsed.code = if(parsed.videos.size > 0) CloudDriveProjectionHelper.ResultCode.OK
                else CloudDriveProjectionHelper.ResultCode.RESPONSE_PARSE_ERROR;
            if (parsed.code != CloudDriveProjectionHelper.ResultCode.OK) {
                parsed.message = "video_list_empty_1";
            }
            return parsed;
        } catch (e: Throwable) {
            ProjLog.i(TAG, "v2 parse exception: " + e.message);

            parsed.code = CloudDriveProjectionHelper.ResultCode.RESPONSE_PARSE_ERROR;
            // Appends the whole response when it is shorter than 100 characters, else only its
            // first 99. For a 250-character response, characters 0 to 98 are kept.
            parsed.message = e.message + (if (response.length < 100) response else response.substring(0, 99));
            return parsed;
        }
    }

    companion object {
        public val TAG = "CloudDriveProjection";
    }
}
