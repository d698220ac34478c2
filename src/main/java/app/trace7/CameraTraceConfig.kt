/*
 * Reads the camera trace sample rate from CMS, using 1.0 when the value is not numeric.
 */
package app.trace7

import com.uc.sdk.cms.CMSService

fun getCameraTraceSampleRate(): Double {
    return CMSService.getInstance()
            .getParamConfig("cms_camera_trace_sample_rate", "1.0")!!
            .toDoubleOrNull() ?: 1.0
}
