/*
 * Raw pick outcome: a status code, -1 by default, plus the picked local files.
 */
package com.alrivik.chat.upload

import app.chat.core.LocalFile

data class PickOriginResult(
    val code: Int = -1,
    val data: List<LocalFile> = emptyList()
)
