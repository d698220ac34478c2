package app.study.oss

import callback.BooleanCallback
import io.reactivex.functions.Function as Function2

/**
 * 备用字节结果适配器
 * 与BytesResultAdapter功能相同
 */
class BytesResultAdapterAlt(@JvmField val function: BooleanCallback) : Function2<Any, ByteArray?> {
    /**
     * 应用函数获取字节数组结果
     *
     * @param input 函数输入参数
     * @return 字节数组结果
     */
    override fun apply(input: Any): ByteArray? {
        // A null result passes through; any other non-ByteArray value throws ClassCastException.
        return function(input) as ByteArray?
    }
}
