/*
 * Ranks ResourceGroup items for sorting: a group whose label equals the configured priority label
 * (default "人像") ranks 2, one matching any sorting label ranks 1, others 0. Both arguments are
 * cast to ResourceGroup.
 */
package app.sort2

import app.sort.ComparisonUtil
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

/**
 * 按优先级降序排列：配置的人像标签 > 匹配图像标签的分组 > 其他
 */
class LabelOrderComparator<T>(private val sorter: SmartTabSortChain, private val labels: List<String>) :
  java.util.Comparator<Any?> {
  override fun compare(first: Any?, second: Any?): Int {
    val resourceGroup2 = second as ResourceGroup
    val group2LevelFirst = when {
      resourceGroup2.label == sorter.editorConfig?.priorityLabel() ?: "人像" -> 2
      sorter.anyLabelMatches(resourceGroup2, labels)                         -> 1
      else                                                                   -> 0
    }

    val resourceGroup1 = first as ResourceGroup
    val group1LevelFirst = when {
      resourceGroup1.label == sorter.editorConfig?.priorityLabel() ?: "人像" -> 2
      sorter.anyLabelMatches(resourceGroup1, labels)                         -> 1
      else                                                                   -> 0
    }

    // The second group's rank is passed first, which reverses the order, so higher ranks sort
    // earlier; equal ranks keep input order because sortedWith is stable.
    return ComparisonUtil.compareValues(group2LevelFirst, group1LevelFirst)
  }
}
