/*
 * Empty type for the paper tab effect; CaptureCallback casts it before use.
 */
package com.alrivik.feature.study.main.testpaper;

interface PaperMarker {
}
