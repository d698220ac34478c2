package app.study.oss

import callback.BooleanCallback
import app.oss.OssUrlBuilder
import io.reactivex.functions.Function as Function2

/**
 * 上传器结果适配器
 * 负责将函数式接口的输出适配为OSS URL构造器结果
 */
class UploaderResultAdapter(@JvmField val function: BooleanCallback) : Function2<Any, OssUrlBuilder?> {
    /**
     * 应用函数获取OSS URL构造器结果
     *
     * @param input 函数输入参数
     * @return OSS URL构造器结果
     */
    override fun apply(input: Any): OssUrlBuilder? {
        // A null result passes through; any other value that is not an OssUrlBuilder throws
        // ClassCastException.
        return function(input) as OssUrlBuilder?
    }
}
