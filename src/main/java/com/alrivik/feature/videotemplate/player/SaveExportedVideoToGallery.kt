/*
 * Saves the file to the gallery, then deletes it whatever the save returned. The call returns
 * whether that delete succeeded.
 */
package com.alrivik.feature.videotemplate.player

import app.download3.ApplicationContextHolder
import java.io.File
import org.libpag.PAGGallerySaver

internal suspend fun saveExportedVideoToGallery(file: File) = PAGGallerySaver.saveVideoToGallery(ApplicationContextHolder.getContext(), file).let { file.delete() }
