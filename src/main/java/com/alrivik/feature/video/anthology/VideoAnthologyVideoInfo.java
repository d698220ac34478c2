/*
 * Models the playback details of a collection video as fastjson reads them: file-level facts, a
 * list of video streams by resolution, a list of audio tracks and the last play position. Each
 * Video carries a VideoInfo that holds the stream URL and technical metadata, and each Audio wraps
 * its own AudioInfo with a URL. The two lists, lastPlayInfo, Video.videoInfo and VideoInfo.audio
 * start as empty lists or new objects, so they are non-null when the JSON omits those keys. @Keep
 * on the outer class and on DolbyVision keeps them from being removed or renamed by code
 * shrinking.
 */
package com.alrivik.feature.video.anthology;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频合集信息中的视频信息
 */
@Keep
public class VideoAnthologyVideoInfo {

    // 文件大小
    @JSONField(name = "size")
    public String size;

    // 风险检查的拉取间隔
    @JSONField(name = "risk_next_pull_gap")
    public int fileRiskCheckDelay;

    // 命名空间
    @JSONField(name = "name_space")
    public String nameSpace;

    // 视频文件名称
    @JSONField(name = "file_name")
    public String fileName;

    // 默认清晰度
    @JSONField(name = "default_resolution")
    public String defaultResolution;

    // Referer
    @JSONField(name = "referer")
    public String referer;

    // 视频列表
    @JSONField(name = "video_list")
    public List<Video> video = new ArrayList<>();

    // 音频列表
    @JSONField(name = "audio_list")
    public List<Audio> audio = new ArrayList<>();

    // 上一次播放信息
    @JSONField(name = "last_play_info")
    public LastPlayInfo lastPlayInfo = new LastPlayInfo();

    /**
     * Prints the file-level fields and, through each list's own toString, every Video and Audio
     * entry. fileRiskCheckDelay and referer are not included.
     */
    @NonNull
    @Override
    public String toString() {
        return "VideoAnthologyVideoInfo{" +
                "defaultResolution='" + defaultResolution + '\'' +
                ", video=" + video +
                ", audio=" + audio +
                ", fileName='" + fileName + '\'' +
                ", nameSpace='" + nameSpace + '\'' +
                ", size='" + size + '\'' +
                ", lastPlayInfo=" + lastPlayInfo +
                '}';
    }

    /**
     * One entry of video_list. Its resolution and the nested videoInfo.resolution come from
     * separate JSON keys, and this class does not keep them in step.
     */
    public static class Video {

        /**
         * 视频清晰度
         */
        @JSONField(name = "resolution")
        public String resolution;

        /**
         * 具体的视频内容
         */
        @JSONField(name = "video_info")
        public VideoInfo videoInfo = new VideoInfo();

        /**
         * 视频权益
         */
        @JSONField(name = "right")
        public String right;

        /**
         * 会员权益
         */
        @JSONField(name = "member_right")
        public String memberRight;

        /**
         * 用户是否可播放该资源
         */
        @JSONField(name = "accessable")
        public boolean accessAble;

        /**
         * 转码状态
         */
        @JSONField(name = "trans_status")
        public String transStatus;

        /**
         * 支持格式列表
         */
        @JSONField(name = "supports_format")
        public String supportsFormat;

        /**
         * Includes videoInfo through VideoInfo.toString, so one call also prints the stream URL
         * and metadata.
         */
        @NonNull
        @Override
        public String toString() {
            return "Video{" +
                    "resolution='" + resolution + '\'' +
                    ", videoInfo=" + videoInfo +
                    ", right='" + right + '\'' +
                    ", memberRight='" + memberRight + '\'' +
                    ", transStatus='" + transStatus + '\'' +
                    ", accessAble=" + accessAble +
                    ", supportsFormat=" + supportsFormat +
                    '}';
        }

        /**
         * Values such as duration, size, width and height are kept as strings exactly as received.
         * bitrate and fps are boxed Double, so they stay null, not 0, when the JSON lacks them.
         */
        public static class VideoInfo {
            /**
             * 视频时长
             */
            @JSONField(name = "duration")
            public String duration;

            @JSONField(name = "size")
            public String size;

            /**
             * 视频原文件封装格式
             */
            @JSONField(name = "format")
            public String format;

            @JSONField(name = "width")
            public String width;

            /**
             * 像素高度
             */
            @JSONField(name = "height")
            public String height;

            @JSONField(name = "bitrate")
            public Double bitrate;

            /**
             * 编解码格式类型
             */
            @JSONField(name = "codec")
            public String codec;

            /**
             * 帧速率
             */
            @JSONField(name = "fps")
            public Double fps;

            /**
             * 视频旋转方向
             */
            @JSONField(name = "rotate")
            public String rotate;

            @JSONField(name = "audio")
            public AudioInfo audio = new AudioInfo();

            @JSONField(name = "update_time")
            public String updateTime;

            @JSONField(name = "url")
            public String url;

            @JSONField(name = "audio_url")
            public String audioUrl;

            @JSONField(name = "resolution")
            public String resolution;

            @JSONField(name = "hls_type")
            public String hlsType;

            /**
             * Left null when the JSON has no dolby_vision object, so readers must null-check it
             * before reading level or profile.
             */
            @JSONField(name = "dolby_vision")
            public DolbyVision dolbyVision;

            /**
             * When absent from the JSON, profile defaults to 0 because it is an int, while level
             * defaults to null.
             */
            @Keep
            public static class DolbyVision {
                @JSONField(name = "level")
                public String level;

                @JSONField(name = "profile")
                public int profile;
            }

            public static class AudioInfo {

            }

            /**
             * The audio field prints through the default Object.toString (class name and hash),
             * because this nested AudioInfo declares none. dolbyVision is not printed.
             */
            @NonNull
            @Override
            public String toString() {
                return "VideoInfo{" +
                        "duration='" + duration + '\'' +
                        ", size='" + size + '\'' +
                        ", format='" + format + '\'' +
                        ", width='" + width + '\'' +
                        ", height='" + height + '\'' +
                        ", bitrate=" + bitrate +
                        ", codec='" + codec + '\'' +
                        ", fps=" + fps +
                        ", rotate='" + rotate + '\'' +
                        ", audio=" + audio +
                        ", updateTime='" + updateTime + '\'' +
                        ", url='" + url + '\'' +
                        ", audioUrl='" + audioUrl + '\'' +
                        ", resolution='" + resolution + '\'' +
                        ", hlsType='" + hlsType + '\'' +
                        '}';
            }
        }

    }

    /**
     * One entry of audio_list. Unlike the other nested types, its fields are private and are
     * reached only through the getters and setters below.
     */
    public static class Audio {

        @JSONField(name = "member_right")
        private String memberRight;

        @JSONField(name = "audio_info")
        private AudioInfo audioInfo;

        @JSONField(name = "right")
        private String right;

        @JSONField(name = "type")
        private String type;

        /**
         * Read from the same accessable key as Video.accessAble; a missing key leaves it false.
         */
        @JSONField(name = "accessable")
        private boolean accessable;

        /** The audio's own display title (the Dolby effect entry prefers it). */
        @JSONField(name = "title")
        private String title;

        public AudioInfo getAudioInfo() {
            return audioInfo;
        }

        public String getMemberRight() {
            return memberRight;
        }

        public String getRight() {
            return right;
        }

        public String getType() {
            return type;
        }

        public boolean isAccessable() {
            return accessable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** A Dolby track ("dolby_eac3", the only type taken from audio_list). */
        public boolean isDolby() {
            // Puts the constant on the left of equals, so a null type gives false instead of
            // throwing.
            return "dolby_eac3".equals(type);
        }

        public void setAccessable(boolean accessable) {
            this.accessable = accessable;
        }

        public void setAudioInfo(AudioInfo audioInfo) {
            this.audioInfo = audioInfo;
        }

        public void setMemberRight(String memberRight) {
            this.memberRight = memberRight;
        }

        public void setRight(String right) {
            this.right = right;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Labels values with their JSON key names and prints audioInfo through AudioInfo.toString.
         * A Dolby track that is playable would show ",type = 'dolby_eac3',accessable = 'true'".
         * title is not printed.
         */
        @Override
        public String toString() {
            return
                    "AudioListItem{" +
                            "member_right = '" + memberRight + '\'' +
                            ",audio_info = '" + audioInfo + '\'' +
                            ",right = '" + right + '\'' +
                            ",type = '" + type + '\'' +
                            ",accessable = '" + accessable + '\'' +
                            "}";
        }

        /**
         * A separate type from Video.VideoInfo.AudioInfo despite the shared simple name, so
         * references outside this class must qualify which one they mean.
         */
        public static class AudioInfo {
            @JSONField(name = "url")
            private String url;

            // The audio's id (VideoUtil.isCurrentAudioId compares it); nothing sets it yet.
            private String id;

            public String getUrl() {
                return url;
            }

            public String getId() {
                return id;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                return
                        "AudioInfo{" +
                                "url = '" + url + '\'' +
                                "}";
            }
        }
    }

    /**
     * 上一次播放信息
     */
    public static class LastPlayInfo {

        @JSONField(name = "resolution")
        public String resolution;

        /**
         * Stays 0 when last_play_info or its time key is absent, because the outer field starts as
         * an empty LastPlayInfo.
         */
        @JSONField(name = "time")
        public int time;

        @NonNull
        @Override
        public String toString() {
            return "LastPlayInfo{" +
                    "time=" + time +
                    " resolution=" + resolution +
                    '}';
        }
    }
}
