package app.study.oss

import callback.BooleanCallback

/**
 * 使用键的字节数组上传器
 * 负责将字节数组上传到指定的OSS对象键
 */
class ByteArrayUploadWithKey(@JvmField val objectKey: String) : BooleanCallback {
    /**
     * 上传字节数组到指定对象键
     * 
     * @param input 要上传的字节数组
     * @return 上传结果
     */
    override fun invoke(input: Any): Any? {
        val byteArray = input as ByteArray
        // The objectKey given at construction names every upload made through this instance.
        return UploadFacade.uploadBytes(byteArray, objectKey)
    }
}
