/*
 * Typed helpers over CMSService.getParamConfig that return the caller's default when resCode is
 * empty or no value comes back. Each helper asks with an empty default, so an absent setting
 * arrives as null or an empty string. The string is then converted, and runCatching swallows any
 * parse failure, which leaves the default in place.
 */
package com.bririlin.kmp.base.cms

public class CMSServiceUtil {

    public companion object {
        fun getParam(resCode: String, defaultValue: String = ""): String {
            var value: String = defaultValue
            if (resCode.length > 0) {
                val paramConfig = CMSService.getParamConfig(resCode, "")
                if (paramConfig != null) {
                    // An empty config string counts as unset, so getParam("k", "x") returns "x"
                    // rather than "".
                    if (paramConfig.length != 0) {
                        value = paramConfig
                    }
                }
            }
            return value
        }

        fun getParamFloat(resCode: String, defaultValue: Float = 0f): Float {
            var value: Float = defaultValue
            if (resCode.length > 0) {
                val paramConfig = CMSService.getParamConfig(resCode, "")
                if (paramConfig != null) {
                    // An empty or non-numeric string such as "" or "abc" makes toFloat throw;
                    // runCatching discards the exception.
                    runCatching {
                        value = paramConfig.toFloat()
                    }
                }
            }
            return value
        }

        fun getParamInt(resCode: String, defaultValue: Int = 0): Int {
            var value: Int = defaultValue
            if (resCode.length > 0) {
                val paramConfig = CMSService.getParamConfig(resCode, "")
                if (paramConfig != null) {
                    runCatching {
                        value = paramConfig.toInt()
                    }
                }
            }
            return value
        }

        fun getParamLong(resCode: String, defaultValue: Long = 0): Long {
            var value: Long = defaultValue
            if (resCode.length > 0) {
                val paramConfig = CMSService.getParamConfig(resCode, "")
                if (paramConfig != null) {
                    runCatching {
                        // toLong rejects decimals, so "1.5" keeps the default.
                        value = paramConfig.toLong()
                    }
                }
            }
            return value
        }

    }
}
