package app.study.oss

import callback.BooleanCallback
import app.fileio2.FileUtils2

/**
 * 字符串转换器替代实现
 * 与StringTransformer实现相同
 */
class StringTransformerAlt : BooleanCallback {
    /**
     * 转换字符串
     * 
     * @param input 输入字符串
     * @return 处理结果
     */
    override fun invoke(input: Any): Any? {
        // Same as StringTransformer: the input string is passed as a path to FileUtils2.readFile.
        val text = input as String
        return FileUtils2.readFile(text)
    }
}
