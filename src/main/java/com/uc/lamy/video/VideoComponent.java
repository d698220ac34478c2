package com.uc.lamy.video;

/**
 * 组件接口
 */
public interface VideoComponent {
}
