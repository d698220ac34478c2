/*
 * Holds the pan and zoom of an image drawn in a view. It converts points from image to screen as
 * screen = image × baseScale × scale + origin + translate, and uses the inverse to go back. The
 * view and bitmap methods use these same two mappings.
 */
package gesture2;

public class DisplayState
{
    //和"原点"距离
    public float originX;
    public float originY;
    public float translateX;
    public float translateY;
    public float baseScale = 1;
    public float scale = 1;
    public boolean flipped;
    //布局完成、baseScale 已算出
    public boolean initialized;

    //比例
    public float getTotalScale()
    {
        return baseScale * scale;
    }

    public float getScale()
    {
        return getTotalScale();
    }

    public final float toViewX(float imageX)
    {
        return toScreenX(imageX);
    }

    public final float toViewY(float imageY)
    {
        return toScreenY(imageY);
    }

    public final float toBitmapX(float viewX)
    {
        return toImageX(viewX);
    }

    public final float toBitmapY(float viewY)
    {
        return toImageY(viewY);
    }

    public final float toScreenX(float imageX)
    {
        // Example: baseScale 2, scale 1.5, originX 10 and translateX 5 map image x 4 to 4 × 3 + 15
        // = 27.
        return imageX * getTotalScale() + (originX + translateX);
    }

    public final float toScreenY(float imageY)
    {
        return imageY * getTotalScale() + (originY + translateY);
    }

    public final float toImageX(float screenX)
    {
        return (screenX - (originX + translateX)) / getTotalScale();
    }

    public final float toImageY(float screenY)
    {
        return (screenY - (originY + translateY)) / getTotalScale();
    }
}
