/*
 * Pairs a pfid with optional head and tail durations and a showFrom label.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class VideoAnchorPlayData(val pfid: String, val data: VideoAnchorData? = null, val showFrom: String = "")
