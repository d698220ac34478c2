package com.alrivik.chat.upload

/**
 * Pairs a file with whether it still needs to be uploaded.
 */
data class UploadDataWrapper(val data: MDFileData, val shouldUpload: Boolean)
