/*
 * Acts as a form-building lambda: when Ktor invokes it on a FormBuilder, it passes the object key
 * and deferred response holder to UploadRequestCoroutine.addFilePart.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import io.ktor.client.request.forms.FormBuilder
import kotlin.jvm.internal.Ref

class BinaryRestoreRequestConfig(
    val objectKey: String,
    val deferredResponse: Ref.ObjectRef<*>,
): (FormBuilder) -> Unit {
    override fun invoke(formBuilder: FormBuilder) {
        UploadRequestCoroutine.addFilePart(
            objectKey = objectKey,
            deferredResponse = deferredResponse,
            formBuilder = formBuilder
        )
    }
}
