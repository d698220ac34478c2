/*
 * Holds one render alpha value, 1.0 by default and stored by setAlpha without any range check, and
 * declares three empty source-retention annotations for render mode, texture orientation and
 * texture type.
 */
package com.veltatix.engine.core.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * 渲染
 */
public class Render {

    //透明度
    private float alpha = 1.0f;

    /***
     * 渲染模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RenderMode {
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float mAlpha) {
        alpha = mAlpha;
    }

    /***
     * 纹理方向
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextureOrientation {
    }
    /***
     * 纹理类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextureType {
    }
}
