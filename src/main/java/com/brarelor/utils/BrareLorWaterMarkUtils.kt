/*
 * Two metadata helpers. One fetches a metadata string for a file id from the AIGC HTTP client. The
 * other writes a string into a local image's EXIF user comment through a ContentResolver. Both
 * report failure by value rather than by throwing, so the fetched string can be passed straight to
 * the writer.
 */
package com.brarelor.utils

import android.content.ContentResolver
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.bririlin.kmp_ai_studio.http.aigc.ASAigcHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging2.AppLogger

class BrareLorWaterMarkUtils {

    companion object{

        /**
         * Runs on Dispatchers.IO and returns an empty string when the code is nonzero, when the
         * data or metadata is null, or when the call throws.
         */
        suspend fun getLoadMetadata(fid: String): String = withContext(Dispatchers.IO) {
            return@withContext try {
                val metaData = ASAigcHttpClient.instance.genMetaData("photo_edit", fid)
                if (metaData.code == 0){
                    metaData.data?.metadata ?: ""
                }else{
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

        
        fun writeExifComment(resolver: ContentResolver, uri: Uri, commentValue: String): Boolean {
            return try {
                // Mode "rw" is needed because saveAttributes rewrites the file in place; use
                // closes the descriptor, and any throwable, a null descriptor included, makes the
                // result false.
                resolver.openFileDescriptor(uri, "rw").use { pfd ->
                    val exif = ExifInterface(pfd!!.fileDescriptor)
                    exif.setAttribute(ExifInterface.TAG_USER_COMMENT, commentValue)
                    exif.saveAttributes()
                }
                true
            } catch (t: Throwable) {
                AppLogger.error("ImageMetadataWriter", "Error writing EXIF metadata", t)
                false
            }
        }

    }

}
