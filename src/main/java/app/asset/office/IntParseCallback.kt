/*
 * Turns a web view's string result into an Int callback: "3" delivers 3, while null (treated as
 * "") or any non-integer text delivers defaultValue, so the callback is invoked on every outcome.
 */
package app.asset.office

import android.webkit.ValueCallback
import com.bririlin.kmp.base.utils.ValueCallback2

class IntParseCallback(
    private val defaultValue: Int, // 解析失败时返回的默认值
    private val callback: ValueCallback2<Int> // 原始接收数值的回调
) : ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        val stringValue = value ?: ""
        try {
            val intValue = stringValue.toIntOrNull() // 安全转换（返回 null 而非异常）
            // 若转换成功则用结果值，失败则用默认值
            callback.onReceiveValue(intValue ?: defaultValue)
        } catch (e: Exception) {
            // 捕获其他可能的异常（理论上 toIntOrNull 不会抛错，此处为兜底）
            callback.onReceiveValue(defaultValue)
        }
    }
}
