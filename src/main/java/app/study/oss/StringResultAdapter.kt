package app.study.oss

import callback.BooleanCallback
import io.reactivex.functions.Function as Function2

/**
 * 字符串结果适配器
 * 负责将函数式接口的输出适配为字符串结果
 */
class StringResultAdapter(@JvmField val function: BooleanCallback) : Function2<Any, String?> {
    /**
     * 应用函数获取字符串结果
     *
     * @param input 函数输入参数
     * @return 字符串结果
     */
    override fun apply(input: Any): String? {
        // A null result passes through; any other non-String value throws ClassCastException.
        return function(input) as String?
    }
}
