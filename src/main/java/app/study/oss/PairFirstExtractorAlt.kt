package app.study.oss

import android.util.Pair
import callback.BooleanCallback

/**
 * 备用键值对第一个元素提取器
 * 与PairFirstExtractor实现相同
 */
class PairFirstExtractorAlt : BooleanCallback {
    /**
     * 从Android Pair中提取第一个元素
     *
     * @param input 输入的Pair对象
     * @return Pair的第一个元素
     */
    override fun invoke(input: Any): Any? {
        val pair = input as Pair<*, *>
        // Same as PairFirstExtractor; a non-String first element throws ClassCastException.
        return pair.first as String?
    }
}
