// Stand-in for the maker's theme/resource framework (not served by any registry): a GradientDrawable with short-hand setters.
package com.uc.framework.resources;

public class GradientDrawable extends android.graphics.drawable.GradientDrawable {
    public GradientDrawable() {
        super();
    }

    public GradientDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    public void setRoundRadius(float radius) {
        setCornerRadius(radius);
    }

    public void setFillColor(int color) {
        setColor(color);
    }

    public void setSolidColor(int color) {
        setColor(color);
    }

    public void setDashedStroke(int width, int color, float dashWidth, float dashGap) {
        setStroke(width, color, dashWidth, dashGap);
    }
}
