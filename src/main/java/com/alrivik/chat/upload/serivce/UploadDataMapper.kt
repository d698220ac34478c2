/*
 * Maps an UploadItem onto UploadData by position and leaves MD5 null; a null name throws.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.UploadItem

internal fun UploadItem.toUploadData(data: UploadFileData): UploadData =
    UploadData(data, name!!, url, null, mimeType, size);
