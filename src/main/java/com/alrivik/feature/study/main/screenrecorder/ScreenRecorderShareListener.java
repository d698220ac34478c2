/*
 * Empty class declaring no fields or methods.
 */
package com.alrivik.feature.study.main.screenrecorder;

public class ScreenRecorderShareListener {
}
