/*
 * Holds a brush width kept between two density-scaled pixel bounds; a new config starts at
 * MIN_WIDTH, and the controller divides it by MAX_WIDTH to get a slider fraction.
 */
package com.bririlin.qieditorui.graffiti;

import app.util.display.DisplayUtil2;

import lorlatro.layer.LayerConstants;

public class BrushConfig2 extends LayerConstants {

    public static final float MIN_WIDTH = DisplayUtil2.dpToPxRounded(4f);
    public static final float MAX_WIDTH = DisplayUtil2.dpToPxRounded(30f);
    private float width;

    public BrushConfig2() {
        width = MIN_WIDTH;
    }

    public float getWidth() {
        return width;
    }
}
