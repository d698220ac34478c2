/*
 * Holds one shared default PlayerTransformInfo; the getter returns that same instance on every
 * call, under the JVM name defaultPlayerTransformInfoValue.
 */
@file:JvmName("PlayerTransformInfoKt")

package com.bririlin.kmp.kmp_clouddrive.video.model

internal val defaultPlayerTransformInfo = PlayerTransformInfo()

/** The shared no-transform defaults. */
@JvmName("defaultPlayerTransformInfoValue")
fun getDefaultPlayerTransformInfo(): PlayerTransformInfo = defaultPlayerTransformInfo
