package app.study.oss

import callback.BooleanCallback
import io.reactivex.functions.Function as Function2

/**
 * 字节数组适配器
 * 负责将函数式接口适配为字节数组处理器
 */
class ByteArrayAdapter(@JvmField val function: BooleanCallback) : Function2<Any, ByteArray?> {
    /**
     * 应用函数将输入转换为字节数组
     * 
     * @param input 函数输入参数
     * @return 处理后的字节数组
     */
    override fun apply(input: Any): ByteArray? {
        // A null result passes through; any other non-ByteArray value throws ClassCastException.
        return function(input) as ByteArray?
    }
}
