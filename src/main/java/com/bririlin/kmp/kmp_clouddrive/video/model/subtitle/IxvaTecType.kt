package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

/**
 * Kind of a cloud-recognized subtitle: recognized in the source language, or translated from it;
 * unknown when the task matches neither.
 */
enum class IxvaTecType {
    TYPE_UNKNOWN,
    TYPE_SOURCE,
    TYPE_TRANSLATE
}
