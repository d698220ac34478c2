package com.alrivik.base.unet;

// UNetSettings 构造器参数的占位类型
public final class UnetSettingsToken {
}
