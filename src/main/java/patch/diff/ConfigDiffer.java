/*
 * Computes the insert, change and delete deltas between two lists of config items and wraps them
 * in a Patch. When exactly one list is null, every element of the other becomes an insert or a
 * delete. Otherwise items are matched by planId: a differing version yields a change, and
 * originals whose planId is absent from the revised list become deletes. Elements are cast to
 * ConfigItem in that case, so both lists must hold ConfigItem instances.
 */
package patch.diff;

import app.diff.ChangeDelta;
import app.diff.DeleteDelta;
import app.diff.Delta;
import app.diff.InsertDelta;

import com.taobao.android.upp.diff.exception.DiffException;
import com.taobao.android.upp.syncconfig.config.ConfigItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigDiffer {

    /**
     * 按planId与version比较两组配置项，计算差异。
     *
     * @param original 原始结果集，或为null
     * @param revised 修改后的结果集，或为null
     *
     * @return 差异结果
     */

    public static <T> Patch<T> diff(final List<T> original, final List<T> revised, DiffAlgorithm<T> algorithm) throws DiffException {
        if (algorithm == null) {
            throw new NullPointerException("algorithm must not be null");
        }
        // Result order: inserts and changes follow revised-list order, then deletes follow
        // original-list order. Example: original {A v1, B v1} and revised {A v2, C v1} give Change
        // A, Insert C, Delete B.
        List<Delta<T>> deltas = new ArrayList<>();
        if (original == null && revised != null) {
            for (T data : revised) {
                ValueHolder<T> nullHolder = new ValueHolder<>(null);
                ValueHolder<T> revisedHolder = new ValueHolder<>(data);
                deltas.add(new InsertDelta<>(nullHolder, revisedHolder));
            }
        } else if (original != null && revised == null) {
            for (T data : original) {
                ValueHolder<T> nullHolder = new ValueHolder<>(null);
                ValueHolder<T> originalHolder = new ValueHolder<>(data);
                deltas.add(new DeleteDelta<>(originalHolder, nullHolder));
            }
        } else {
            // Also reached when both lists are null; the guarded loops then add nothing and the
            // patch is empty.
            Map<String, T> newMap = new HashMap<>();
            Map<String, T> originalMap = new HashMap<>();
            if (original != null && !original.isEmpty()) {
                for (T originalObj : original) {
                    ConfigItem config = (ConfigItem) originalObj;
                    // With a duplicate planId in the original list, only the last such item is
                    // kept for matching, though the delete pass below still visits every original.
                    originalMap.put(config.getPlanId(), originalObj);
                }
            }
            if (revised != null) {
                for (T revisedObj : revised) {
                    ConfigItem revisedConfig = (ConfigItem) revisedObj;
                    if (!originalMap.containsKey(revisedConfig.getPlanId())) {
                        ValueHolder<T> nullHolder = new ValueHolder<>(null);
                        ValueHolder<T> revisedHolder = new ValueHolder<>(revisedObj);
                        deltas.add(new InsertDelta<>(nullHolder, revisedHolder));
                    } else {
                        ConfigItem originalItem = (ConfigItem) originalMap.get(revisedConfig.getPlanId());
                        // Equal versions add no delta; versions are compared with equals, so the
                        // original item's version must be non-null.
                        if (originalItem != null && !originalItem.getVersion().equals(revisedConfig.getVersion())) {
                            ValueHolder<T> originalHolder = new ValueHolder<>((T) originalItem);
                            ValueHolder<T> revisedHolder = new ValueHolder<>(revisedObj);
                            deltas.add(new ChangeDelta<>(originalHolder, revisedHolder));
                        }
                        // Records every matched planId, changed or not, so the delete pass below
                        // skips it.
                        newMap.put(revisedConfig.getPlanId(), revisedObj);
                    }
                }
            }
            List<Delta<T>> removeDeltaList = new ArrayList<>();
            if (original != null && !original.isEmpty()) {
                for (T originalObj : original) {
                    ConfigItem currentItem = (ConfigItem) originalObj;
                    if (!newMap.containsKey(currentItem.getPlanId())) {
                        ValueHolder<T> nullHolder = new ValueHolder<>(null);
                        ValueHolder<T> originalHolder = new ValueHolder<>(originalObj);
                        removeDeltaList.add(new DeleteDelta<>(originalHolder, nullHolder));
                    }
                }
            }
            deltas.addAll(removeDeltaList);
        }
        return Patch.create(original, revised, deltas);
    }
}
