package com.alrivik.files.db;

/**
 * Groups the nested types that callers name as FileEnum.*.
 */
public final class FileEnum {

    /**
     * The int values are stored codes. unknow is -1, so it does not collide with dir at 0.
     */
    public enum FileType {
        unknow(-1),
        dir(0),
        app(1),
        image(2),
        video(3),
        audio(4),
        doc(5),
        arc(6),
        other(7);

        public int value;

        FileType(int _value) {
            value = _value;
        }

        /**
         * Maps a stored code back to a constant. Any unmatched code, including -1, yields unknow.
         */
        public static FileType valueOf(int value) {
            if (value == dir.value) {
                return dir;
            } else if (value == app.value) {
                return app;
            } else if (value == image.value) {
                return image;
            } else if (value == video.value) {
                return video;
            } else if (value == audio.value) {
                return audio;
            } else if (value == doc.value) {
                return doc;
            } else if (value == arc.value) {
                return arc;
            } else if (value == other.value) {
                return other;
            } else {
                return unknow;
            }
        }
    }

    /**
     * The int values are stored source codes, with 0 reserved for unknow.
     */
    public enum SourceType {
        unknow(0),
        weixin(1),
        qq(2),
        quqrk(3);

        public int value;

        SourceType(int _value) {
            value = _value;
        }

        /**
         * Codes other than 1, 2 and 3 fall back to unknow.
         */
        public static SourceType valueOf(int v){
            if (v == weixin.value) {
                return weixin;
            } else if(v == qq.value) {
                return qq;
            } else if(v == quqrk.value) {
                return quqrk;
            } else {
                return unknow;
            }
        }
    }

    /**
     * Stored sub-type codes, with 0 for unknow. New constants need a new branch in valueOf, or they
     * decode as unknow.
     */
    public enum SubFileType {
        unknow(0),
        chat(1),
        favourite(2),
        download(3),
        friend(4),
        emoji(5),
        shoot(6),
        ;

        public int value;

        SubFileType(int _value) {
            value = _value;
        }

        /**
         * Any code without a branch here, including 0, decodes to unknow.
         */
        public static SubFileType valueOf(int value) {
            if (value == chat.value) {
                return chat;
            } else if (value == favourite.value) {
                return favourite;
            } else if (value == download.value) {
                return download;
            } else if (value == friend.value) {
                return friend;
            } else if (value == emoji.value) {
                return emoji;
            } else if (value == shoot.value) {
                return shoot;
            } else {
                return unknow;
            }
        }
    }
}
