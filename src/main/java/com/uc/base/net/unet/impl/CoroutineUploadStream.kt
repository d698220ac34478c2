/*
 * Upload source whose reads suspend and which can be rewound to restart its data.
 */
package com.uc.base.net.unet.impl

import com.bririlin.browser.unet.api.UHttpException

interface CoroutineUploadStream: CoroutineInputStream {
    @Throws(RewindException::class, UHttpException::class)
    suspend fun rewind()
}
