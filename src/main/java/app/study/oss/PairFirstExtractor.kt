package app.study.oss

import android.util.Pair
import callback.BooleanCallback

/**
 * 键值对第一个元素提取器
 * 负责从Android Pair中提取第一个元素
 */
class PairFirstExtractor : BooleanCallback {
    /**
     * 从Android Pair中提取第一个元素
     *
     * @param input 输入的Pair对象
     * @return Pair的第一个元素
     */
    override fun invoke(input: Any): Any? {
        val pair = input as Pair<*, *>
        // Throws ClassCastException when the first element is not a String; a null first is
        // returned as null.
        return pair.first as String?
    }
}
