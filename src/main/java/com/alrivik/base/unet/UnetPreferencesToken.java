package com.alrivik.base.unet;

// UnetPreferences 构造器参数的占位类型
public final class UnetPreferencesToken {
}
