package com.alrivik.feature.study.reorder.view;

/**
 * 宿主window
 */
public interface ReorderWindowHost {
}
