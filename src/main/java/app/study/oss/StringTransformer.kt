package app.study.oss

import callback.BooleanCallback
import app.fileio2.FileUtils2

/**
 * 字符串转换器
 * 负责将输入字符串交给FileUtils2处理
 */
class StringTransformer : BooleanCallback {
    /**
     * 转换字符串
     * 
     * @param input 输入字符串
     * @return 处理结果
     */
    override fun invoke(input: Any): Any? {
        // The input string is used as a file path for FileUtils2.readFile.
        val text = input as String
        return FileUtils2.readFile(text)
    }
}
