package com.alrivik.files.db;

/**
 * The int values are stored codes. unknow is -1, so it does not collide with dir at 0.
 */
public enum FileEnum$FileType {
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

    FileEnum$FileType(int _value) {
        value = _value;
    }

    /**
     * Maps a stored code back to a constant. Any unmatched code, including -1, yields unknow.
     */
    public static FileEnum$FileType valueOf(int value) {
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
