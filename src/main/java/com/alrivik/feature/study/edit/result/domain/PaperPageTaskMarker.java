package com.alrivik.feature.study.edit.result.domain;

/**
 * 标记接口
 */
public interface PaperPageTaskMarker {
}
