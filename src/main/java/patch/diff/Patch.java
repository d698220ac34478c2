/*
 * Holds the delta list produced by ConfigDiffer and exposes it for reading and JSON serialization.
 */
package patch.diff;

import app.diff.Delta;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Patch包含一组差异（Delta）列表。
 */
public final class Patch<T> {

    /**
     * 差异结果的Deltas
     */
    private List<Delta<T>> deltas;

    /**
     * 生成Patch，只保存Delta列表
     *
     * @param original Patch原数据，不会被保存
     * @param revised  Patch新数据，不会被保存
     * @param deltas   Delta列表
     */
    public static <T> Patch<T> create(final List<T> original,
                                      final List<T> revised, final List<Delta<T>> deltas) {
        Patch<T> patch = new Patch<>();
        // The list is stored by reference, so later changes to the caller's list show through
        // getDeltas.
        patch.deltas = deltas;
        return patch;
    }

    /**
     * 获取deltas
     */
    public List<Delta<T>> getDeltas() {
        return deltas;
    }

    /**
     * Kept out of fastjson output so the derived flag is not written as an extra property.
     */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        // A null delta list counts as empty, as does a zero-length one.
        return deltas == null || deltas.isEmpty();
    }

    @Override
    public String toString() {
        return "Patch{" +
                "deltas=" + deltas +
                '}';
    }
}
