/*
 * Maps the lowercased Build.BRAND to a system property key and returns that property, or an empty
 * string.
 */
package com.alrivik.feature.clouddrive

import android.os.Build

import com.uc.compass.base.SystemProperties

class DeviceBrandNameProvider : () -> String {

    override fun invoke(): String {
        return DeviceInfoHelper.getBrandMap().get(Build.BRAND.lowercase())?.let {
            SystemProperties.get(it, "")
        } ?: ""
    }
}
