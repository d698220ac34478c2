/*
 * Defines a two-colour gradient background by setting the gradient type flag and two converted
 * colours. setColor is overridden to do nothing, so only setColors can change the colours.
 */
package com.bririlin.quaramera.biz.idphoto;

public class IDPhotoGradientDrawable extends IDPhotoDrawable {

    public IDPhotoGradientDrawable() {
        mType = IDPhotoDrawable.TYPE_GRADIENT;
        //缺省值为透明
        mColor1 = IDPhotoDrawable.convertColor(0);
        mColor2 = IDPhotoDrawable.convertColor(0);
    }

    /**
     * The gradient keeps the same colour order that was passed in.
     */
    public void setColors(int color1, int color2) {
        mColor1 = IDPhotoDrawable.convertColor(color1);
        mColor2 = IDPhotoDrawable.convertColor(color2);
    }

    @Override
    public void setColor(int color) {

    }
}
