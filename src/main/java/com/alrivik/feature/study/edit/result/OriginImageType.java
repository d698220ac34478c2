package com.alrivik.feature.study.edit.result;

/**
 * 设定原图的清晰度选择
 */
public enum OriginImageType {
    DEFAULT,// 默认清晰度
    A3_HD // A3+高清
}
