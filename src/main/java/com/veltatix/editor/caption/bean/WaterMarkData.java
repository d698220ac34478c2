package com.veltatix.editor.caption.bean;

import java.io.Serializable;

/**
 * One watermark the editor offers, shown by its cover image.
 */
public class WaterMarkData implements Serializable {
    String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
