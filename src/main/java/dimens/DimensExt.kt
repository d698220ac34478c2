@file:JvmName("DimensExt")

package dimens

import app.sysinfo.DimenUtil

// Density-independent size converted to pixels with the display's density; DimenUtil does the work.

fun dpToPx(dp: Float): Int = DimenUtil.dpToPx(dp)
