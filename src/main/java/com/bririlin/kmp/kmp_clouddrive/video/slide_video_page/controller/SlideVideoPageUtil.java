/*
 * Final class with no declared members; it has only the default constructor.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

public final class SlideVideoPageUtil {}
