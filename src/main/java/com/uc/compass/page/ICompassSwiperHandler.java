package com.uc.compass.page;

/**
 * 供外部implement处理的内部方法
 */
public interface ICompassSwiperHandler extends ICompassSwiperCustomHandler {
}
