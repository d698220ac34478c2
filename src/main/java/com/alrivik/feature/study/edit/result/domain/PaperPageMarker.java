package com.alrivik.feature.study.edit.result.domain;

/**
 * 标记接口：页面编辑事件监听器的父接口
 */
public interface PaperPageMarker {
}
