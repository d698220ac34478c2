/*
 * Empty class with no members, passed through the page-config list to its adapter.
 */
package com.alrivik.feature.study.main.screenrecorder;

public class ScreenPageListener {
}
