/*
 * Geotags camera photos before upload by writing the device's last known location into the image's
 * EXIF, unless a remote config switch turns this off. The result goes into the caller's metrics
 * map as a flag plus an error code: 0 on success, -1 for a non-image, -2 for a non-camera source,
 * -3 when disabled, -5 when a geotag already exists, -4 for a location at exactly 0,0, and -6 on
 * any exception. The same uploadData object is returned on every path.
 */
package com.alrivik.chat.upload.jpg

import android.os.SystemClock
import app.delegate2.CommonDelegateHolder
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.trace.ChatLogger
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.serivce.UploadData
import imagetools.ExifHelper

object JPEGExifHandler {

    /**
     * Checks run cheapest first (file type, source, config) before the EXIF read and location
     * lookup; a null EXIF or a null location returns without writing any metrics.
     */
    suspend fun fillImageExifInfoIfNeed(uploadData: UploadData, logger: ChatLogger?, metrics: MutableMap<String, String>): UploadData {
        val start = SystemClock.elapsedRealtime()
        val data = uploadData.data
        logger?.i(TAG, "try fill image exif info.")
        if (data.fileType != FileType.image) {
            logger?.i(TAG, "fill exif skip, not image type.")
            metrics["fill_image_exif"] = "0"
            metrics["fill_image_error_code"] = "-1"
            return uploadData
        }
        if (data.sourceType != FileSourceType.CAMERA) {
            logger?.i(TAG, "fill exif skip, image source type=" + data.sourceType.name)
            metrics["fill_image_exif"] = "0"
            metrics["fill_image_error_code"] = "-2"
            return uploadData
        }
        // The default "1" means the feature counts as enabled when the key is not configured.
        val cmsValue = CMSService.getInstance().getParamConfig(KEY_FILL_EXIF_ENABLE, "1")
        if ("1" != cmsValue) {
            metrics["fill_image_exif"] = "0"
            metrics["fill_image_error_code"] = "-3"
            return uploadData
        }
        try {
            logger?.i(TAG, "fill image exif info.")
            val exif = ExifHelper.readExif(data.filePath) ?: return uploadData
            // A geotag already in the photo is left as is and never overwritten with the device
            // location.
            if (ExifHelper.hasGeoLocation(exif)) {
                logger?.i(TAG, "fill image exif info skip, exif has geo location")
                metrics["fill_image_exif"] = "0"
                metrics["fill_image_error_code"] = "-5"
                return uploadData
            }
            val lastLocation = CommonDelegateHolder.delegate.getLastLocation()
            if (lastLocation == null) {
                logger?.i(TAG, "fill image exif info skip, get location null")
                return uploadData
            }
            // An exact 0,0 pair counts as no real fix, while a point with only one zero coordinate
            // still gets written.
            if (lastLocation.latitude == 0.0 && lastLocation.longitude == 0.0) {
                logger?.i(TAG, "fill image exif info skip, get location invalid")
                metrics["fill_image_exif"] = "0"
                metrics["fill_image_error_code"] = "-4"
                return uploadData
            }
            logger?.i(TAG, "fill image exif info, latitude=" + lastLocation.latitude + ", longitude=" + lastLocation.longitude)
            val latitude = lastLocation.latitude
            val longitude = lastLocation.longitude
            // A failed write is logged and rethrown, so the outer catch records it as an exception.
            try {
                exif.setLatLong(latitude, longitude)
                exif.saveAttributes()
            } catch (e: Exception) {
                ULog.e("ImageExifUtil", "fill geo location error " + e.message)
                throw e
            }
            metrics["fill_image_exif"] = "1"
            metrics["fill_image_error_code"] = "0"
            // Cost is recorded only on success and runs from method entry, so it includes the
            // config and location lookups.
            metrics["fill_image_cost"] = (SystemClock.elapsedRealtime() - start).toString()
            return uploadData
        } catch (e: Exception) {
            logger?.error(TAG, "fill image exif info error, " + e.message)
            metrics["fill_image_exif"] = "0"
            metrics["fill_image_error_code"] = "-6"
            return uploadData
        }
    }

    private const val TAG = "ChatFile"
    private const val KEY_FILL_EXIF_ENABLE = "cms_get_location_fix_exif_enable"
}
