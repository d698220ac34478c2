/*
 * Empty class with no members, accepted by the ScreenPageConfigList and ScreenPageConfigAdapter
 * constructors.
 */
package com.alrivik.feature.study.main.screenrecorder;

public class ScreenPageActionListener {
}
