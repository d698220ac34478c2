package app.sort2;

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup;

import java.util.Comparator;
import java.util.List;

import app.logging2.AppLogger;
import app.logging2.Logger2;

/**
 * 智能标签排序比较器。
 * <p>
 * 该比较器根据资源是否匹配给定标签列表返回排序优先级：
 * <ul>
 *     <li>匹配的资源排序更靠前</li>
 *     <li>未匹配的资源排序靠后</li>
 * </ul>
 * <p>
 * 实现 Comparator 接口，供资源列表排序使用。
 */
public final class SmartTabComparator<T> implements Comparator {

    /**
     * Kept only to pass to the static helpers on SmartTabSortChain.
     */
    final SmartTabSortChain owner;
    /**
     * Raw list of tabs, passed unchanged to every match call.
     */
    final List tabs;

    /**
     * 构造函数。
     *
     * @param owner 用于执行标签匹配逻辑的实例对象
     * @param tabs  智能标签列表
     */
    public SmartTabComparator(SmartTabSortChain owner, List tabs) {
        this.owner = owner;
        this.tabs = tabs;
    }

    /**
     * 比较方法。
     * <p>
     * 比较规则：
     * <ol>
     *     <li>若 obj2 匹配标签，则其视为优先级更高</li>
     *     <li>若 obj1 匹配标签，则其视为优先级更高</li>
     *     <li>若 obj1/obj2 均匹配或均未匹配，则返回 0</li>
     * </ol>
     *
     * @param obj1 左侧资源
     * @param obj2 右侧资源
     * @return 排序结果
     */
    @Override
    public final int compare(Object obj1, Object obj2) {
        // A ClassCastException is thrown if the sorted list holds anything other than
        // ResourceGroup.
        ResourceGroup obj2Group = (ResourceGroup) obj2;

        // 对 obj2 执行标签匹配
        boolean obj2Match = owner.anyLabelMatches(obj2Group, tabs);
        // Scores are 1 for a match and 0 otherwise, so the result is always -1, 0 or 1.
        int obj2Score;

        if (obj2Match) {
            obj2Score = 1;
            // Logging runs inside compare, so one group can be logged many times during a single
            // sort.
            Logger2.Companion.log(
                    AppLogger.INSTANCE,
                    "SmartTabSortChain",
                    "reorderResourceData: 标签匹配成功: " + obj2Group.getName()
                            + " 匹配 " + owner.filterMatchingLabels(obj2Group, tabs),
                    null,
                    4,
                    null
            );
        } else {
            obj2Score = 0;
        }

        // obj2 is scored before obj1; swapping the order only changes the order of the log lines.
        ResourceGroup obj1Group = (ResourceGroup) obj1;

        // 对 obj1 执行标签匹配
        boolean obj1Match = owner.anyLabelMatches(obj1Group, tabs);
        int obj1Score;

        if (obj1Match) {
            obj1Score = 1;
            Logger2.Companion.log(
                    AppLogger.INSTANCE,
                    "SmartTabSortChain",
                    "reorderResourceData: 标签匹配成功: " + obj1Group.getName()
                            + " 匹配 " + owner.filterMatchingLabels(obj1Group, tabs),
                    null,
                    4,
                    null
            );
        } else {
            obj1Score = 0;
        }

        // 标准比较
        return app.sort.ComparisonUtil.compare(obj2Score, obj1Score);
    }
}
