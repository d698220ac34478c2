package app.study.oss

import callback.BooleanCallback

/**
 * 简单字节数组上传器
 * 提供基本的字节数组上传功能
 */
class SimpleByteArrayUpload(@JvmField val objectKey: String?) : BooleanCallback {
    /**
     * 上传字节数组
     * 
     * @param input 要上传的字节数组
     * @return 上传结果
     */
    override fun invoke(input: Any): Any? {
        val byteArray = input as ByteArray
        // Every optional argument after the key is passed as null.
        return OssUploader.uploadBytes(byteArray, objectKey, null, null, null, null) 
    }
}
