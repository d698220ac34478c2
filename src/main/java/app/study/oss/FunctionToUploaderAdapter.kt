package app.study.oss

import callback.BooleanCallback
import app.oss.OssUrlBuilder
import io.reactivex.functions.Function as Function2

/**
 * 函数到上传器适配器
 * 负责将函数式接口适配为图像上传器
 */
class FunctionToUploaderAdapter(@JvmField val function: BooleanCallback) : Function2<Any, OssUrlBuilder?> {
    /**
     * 应用函数获取OSS URL构造器
     *
     * @param input 函数输入参数
     * @return OSS URL构造器
     */
    override fun apply(input: Any): OssUrlBuilder? {
        // A non-null result that is not an OssUrlBuilder throws ClassCastException.
        return function(input) as OssUrlBuilder?
    }
}
