/*
 * Holds the stream and audio details of one video from a projection response; numbers default to 0
 * and strings to empty until a parser sets them.
 */
package app.projection4

import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper

class VideoInfo2(val apiVersion: CloudDriveProjectionHelper.ApiVersion) {
    public var duration = 0L;
    public var size:Long = 0L;
    public var width = 0;
    public var height = 0;
    public var bitrate:Float = 0f;
    public var fps:Float = 0f;
    public var audioDuration = 0L;
    public var audioBitrate:Float = 0f;
    public var audioChannels = 0;
    public var accessible: Boolean = false;
    public var resolution:String = "";
    public var format:String = "";
    public var codec:String = "";
    public var audioCodec:String = "";
    public var url:String = "";
    public var hlsType: String = "";
    public var transStatus: String = "";

    /**
     * True when transStatus is transcoding or fail in any letter case; an empty or any other
     * status gives false.
     */
    val isTranscodingOrFailed: Boolean get() = transStatus.equals("transcoding", ignoreCase = true) || transStatus.equals("fail", ignoreCase = true);

    override fun equals(other: Any?): Boolean {
        if(this === other) return true;
        if(other !is VideoInfo2) return false;
        return apiVersion == other.apiVersion;
    }

    override fun hashCode(): Int {
        return apiVersion.hashCode();
    }

    /**
     * Builds a one-line summary for log output. Audio duration and channel count are not included
     * in it.
     */
    override fun toString(): String {
        return "res:" + resolution + " url:" + url + " trans:" + transStatus + " hls:" + hlsType + " codec:" +
                codec + " w:" + width + " h:" + height + " fps:" + fps + " bitrate:" +
                bitrate + " format:" + format + " size:" + size + " dur:" + duration + " audio_codec:" + audioCodec + " audio_bitrate:" +
                audioBitrate + " accessable:" + accessible;
    }
}
