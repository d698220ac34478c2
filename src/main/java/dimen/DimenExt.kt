@file:JvmName("DimenExt")

package dimen

import app.sysinfo.DimenUtil

// Density-independent sizes written as numbers (16.dp, 24f.dp2px, 8.nToPx() ...) converted to pixels
// with the display's density; every form hands the work to DimenUtil.

val Int.dp: Int get() = DimenUtil.dpToPx(this)

val Float.dp: Int get() = DimenUtil.dpToPx(this)

fun Int.dp(): Int = this.dp

fun Float.dp(): Int = this.dp

@JvmName("dpOf")
fun dp(value: Int): Int = value.dp

@JvmName("dpOf")
fun dp(value: Float): Int = value.dp

val Int.px: Int get() = this.dp

val Float.dp2px: Int get() = this.dp

fun Float.dp2px(): Int = this.dp

fun Int.nToPx(): Int = this.dp

fun Float.dpToPxI(): Int = this.dp

fun Float.dpFloat(): Float = DimenUtil.dpToPxF(this)
