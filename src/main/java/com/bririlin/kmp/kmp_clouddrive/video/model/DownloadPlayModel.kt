/*
 * Mutable holder linking a resolution name and recordIdMd5 to a download URL.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class DownloadPlayModel(
  var resolutionName: String,
  var recordIdMd5: String,
  var downloadUrl: String
)
