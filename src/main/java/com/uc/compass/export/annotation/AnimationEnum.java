package com.uc.compass.export.annotation;

/**
 * 转场动画模式
 */
public @interface AnimationEnum {
    /**
     * 默认
     */
    String NONE = "none";
    /**
     * 淡入淡出
     */
    String FADE = "fade";
}
