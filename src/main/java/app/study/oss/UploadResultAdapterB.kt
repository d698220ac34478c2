package app.study.oss

import callback.BooleanCallback
import io.reactivex.ObservableSource as MappedResult
import io.reactivex.functions.Function as Function2

/**
 * 上传结果适配器B
 * 与UploadResultAdapter实现相同
 */
class UploadResultAdapterB(@JvmField val function: BooleanCallback) : Function2<Any, MappedResult<*>?> {
    /**
     * 应用函数获取映射结果
     *
     * @param input 函数输入参数
     * @return 映射结果
     */
    override fun apply(input: Any): MappedResult<*>? {
        // A null result passes through; any other non-MappedResult value throws
        // ClassCastException.
        return function(input) as MappedResult<*>?
    }
}
