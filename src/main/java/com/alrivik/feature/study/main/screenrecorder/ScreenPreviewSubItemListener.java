/*
 * Empty listener interface, accepted by ScreenPreviewItemView.setPreviewSubItemListener.
 */
package com.alrivik.feature.study.main.screenrecorder;

public interface ScreenPreviewSubItemListener {
}
