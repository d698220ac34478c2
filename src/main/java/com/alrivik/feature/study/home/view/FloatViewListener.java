/*
 * Empty marker type; RightBottomFloatView casts it to TabFloatListener.
 */
package com.alrivik.feature.study.home.view;

public interface FloatViewListener {
}
