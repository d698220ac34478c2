/*
 * Provides static helpers that size a shadow around a rounded corner. Only when selected, both add
 * (1 - cos 45°) times shadowSize, which is about 0.293 of the shadow size.
 */
package app.ui.shadow;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * 阴影绘制实现，目的是提供阴影绘制的辅助，Shadow需要针对不同的场景，给出不同的绘制方式
 */
public class ShadowDrawable2 extends DrawableWrapper {

    static final double COS_45 = Math.cos(Math.toRadians(45));

    public static float offsetShadow(float radius, float shadowSize, boolean selected)
    {
        // 计算偏移
        return selected ? (float)(radius + (1 - COS_45) * shadowSize) : radius;
    }

    /**
     * The radius is scaled by 1.5 first. With radius 10 and shadow 8, this gives 15 unselected and
     * about 17.34 selected, while offsetShadow gives 10 and about 12.34.
     */
    public static float scaleShadow(float radius, float shadowSize, boolean selected)
    {
        if (!selected)
        {
            return radius * 1.5F;
        }
        else
        {
            return (float) (radius * 1.5F + (1 - COS_45) * shadowSize);
        }
    }

    // 圆角
    public void setCornerRadius(float radius)
    {
        throw new NullPointerException();
    }

    public float getCornerRadius()
    {
        throw new NullPointerException();
    }

    // 阴影大小
    public final void setShadowSize(float shadowSize)
    {
        throw new NullPointerException();
    }

    protected ShadowDrawable2()
    {
        super(null);
    }
}
