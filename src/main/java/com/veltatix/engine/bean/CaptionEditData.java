/*
 * Serializable caption style: bold, italic and underline flags plus a color.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

public class CaptionEditData implements Serializable {
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /**
     * Defaults to an EffectColor built with all four components 1.0; the four-argument constructor
     * replaces it as given, even with null.
     */
    public EffectColor color = new EffectColor(1.0f, 1.0f, 1.0f, 1.0f);

    public CaptionEditData() {

    }

    public CaptionEditData(boolean bold, boolean italic, boolean underline, EffectColor color) {
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.color = color;
    }
}
