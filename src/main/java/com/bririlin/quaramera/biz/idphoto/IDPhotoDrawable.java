/*
 * Describes an ID photo background fill as a type flag plus colours stored as RGBA floats in 0..1.
 * The fields are marked @Keep because the object itself is handed to native calls.
 */
package com.bririlin.quaramera.biz.idphoto;

import androidx.annotation.Keep;

@Keep
public class IDPhotoDrawable {

    protected static final int TYPE_GRADIENT = 1;
    protected static final int TYPE_NORMAL = 0;
    @Keep
    protected int mType = TYPE_NORMAL;
    @Keep
    protected float[] mColor1;
    @Keep
    protected float[] mColor2;

    /**
     * Reorders the ARGB int so alpha comes last; for example, 0x80FF0000 gives [1.0, 0.0, 0.0,
     * 0.502] because 0x80 is 128 and 128/255 is about 0.502.
     */
    public static float[] convertColor(int color) {
        float[] colors = new float[4];
        colors[0] = ((color & 0xFF0000) >>> 16) / 255f; //R
        colors[1] = ((color & 0xFF00) >>> 8) / 255f;      //G
        colors[2] = (color & 0xFF) / 255f;               //B
        colors[3] = ((color & 0xFF000000) >>> 24) / 255f;   //A
        return colors;
    }

    public void setColor(int color) {
        mColor1 = convertColor(color);
    }

    public IDPhotoDrawable(int color) {
        mColor1 = convertColor(color);
    }

    public IDPhotoDrawable() {
        // A colour of 0 converts to all four channels at 0, which is fully transparent.
        this(0);
    }

}
