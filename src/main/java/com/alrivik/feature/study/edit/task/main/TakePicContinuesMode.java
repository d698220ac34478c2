/*
 * Capture modes for MultiTakePicController; TakeMorePicTabManager forces FORCE_CONTINUES unless
 * the key_continues_mode extra overrides it.
 */
package com.alrivik.feature.study.edit.task.main;

public enum TakePicContinuesMode {
    NORMAL,
    FORCE_CONTINUES,
    FORCE_SINGLE
}
