package com.alrivik.feature.aichat

import com.alrivik.ai.oss.OssUploadParams

class UploadInfoMapper(val function: gu1.k_2) : ot1.i_2 {
    /** 将结果转换成 [OssUploadParams] */
    override fun apply(p0: Any): Any? {
        // A result that is not OssUploadParams throws ClassCastException here.
        return function.invoke(p0) as OssUploadParams
    }
}
