package com.alrivik.base.unet;

// UnetController 构造器参数的占位类型
public final class UnetControllerToken {
}
