/*
 * Read-only view of media format values looked up by string key, with width, height and mime keys.
 */
package com.norveza.controller.player.media;

public interface IMediaFormat {
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_MIME = "mime";

    public int getInteger(String name);

    public String getString(String name);
}
