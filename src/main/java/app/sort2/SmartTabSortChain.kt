/*
 * Reorders the children of selected top-level tabs by the current image's vision labels, as one
 * ResourceLoader2 step. load maps the first label through the CMS label mapping and picks tabs
 * whose ids are in a CMS list. It then sorts each tab's children with LabelOrderComparator when
 * that first label is a portrait label, otherwise with SmartTabComparator. Both comparators call
 * back into editorConfig and anyLabelMatches.
 */
package app.sort2

import app.config2.ServiceLazyHolder
import app.labels.LabelNames
import app.logging2.AppLogger
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.image_editor_v2.cms.AsEditorTabSmartSortConfig as PelreTo
import image.result.AsResult
import kotlinx.serialization.SerializationException

/**
 * 根据图像标签对目标 tab 的子标签重新排序
 */
class SmartTabSortChain : ResourceLoader2<ResourceData?> {
  /**
   * Read once at construction; null when the CMS entry is absent or fails to deserialize, so
   * mapLabels falls back to the default mapping and LabelOrderComparator to its built-in label.
   */
  val editorConfig = try {
    CMSService.getMultiDataConfig("cms_brarelor_smart_recommend_tab")?.let {
      ServiceLazyHolder.json().decodeFromJsonElement(PelreTo.serializer(), it)
    }
  } catch (e: SerializationException) {
    null
  }

  /**
   * A null input gives a successful AsResult holding null, which ChainPipeline ignores. Exceptions
   * while sorting are logged and the original resourceData is returned, and the outer catch turns
   * any other Throwable into a failure.
   */
  override fun load(data: ResourceData?): AsResult<ResourceData?> {
    return try {
      AsResult(data?.let { resourceData ->
        try {
          // 获取图像标签
          val visionResult = EditorSession.accessor.current()
          val originalLabels = visionResult?.labels?.map { info: LabelInfo -> info.label } ?: emptyList()

          AppLogger.d("SmartTabSortChain", "reorderResourceData: 原始图像标签: $originalLabels")

          // 映射标签，获取排序优先级列表
          val sortingLabels = mapLabels(originalLabels)
          AppLogger.d("SmartTabSortChain", "reorderResourceData: 映射后的标签: $sortingLabels")

          // 检查首个标签是否为人像相关标签
          val hasPortraitLabel = originalLabels.firstOrNull()?.let { PORTRAIT_LABELS.contains(it) } == true
          if (hasPortraitLabel) {
            AppLogger.d("SmartTabSortChain", "reorderResourceData: 检测到人像相关标签，将人像标签优先排序")
          }

          // 筛选出 CMS 配置中需要排序的目标标签
          val targetTabIds = filterSortableTabs(resourceData)

          // 如果没有标签需要排序
          if (sortingLabels.isEmpty()) {
            AppLogger.d("SmartTabSortChain", "reorderResourceData: 没有图像标签，不进行排序")
          }

          // 检查当前卡片是否有子卡片，决定是否可以重排卡片顺序
          if (noTabHasChildren(targetTabIds)) {
            // 重排卡片顺序，传递人像标签优先标志
            return@let reorderTabs(resourceData, targetTabIds, sortingLabels, hasPortraitLabel)
          }
        } catch (e: Exception) {
          AppLogger.e("SmartTabSortChain", "reorderResourceData: 处理标签排序时发生异常: ${e.message}", e)
        }
        resourceData
      })
    } catch (e: Throwable) {
      AsResult.failure(e)
    }
  }

  /**
   * Matching is case-insensitive containment in either direction: a group labelled "Dog" matches
   * both "hotdog" and "do", and an empty label matches every group.
   */
  fun anyLabelMatches(group: ResourceGroup, labels: List<String>) = labels.any {
    group.label.contains(it, true)
      || it.contains(group.label, true)
  }

  fun filterMatchingLabels(group: ResourceGroup, labels: List<String>) = labels.filter {
    group.label.contains(it, true)
      || it.contains(group.label, true)
  }


  /**
   * 映射标签，获取排序优先级列表
   */
  fun mapLabels(originalLabels: List<String>): List<String> {
    // Only the first original label is mapped. The insertion-ordered set keeps it first and drops
    // duplicates, e.g. first label A with mapping A -> [B, A, C] gives [A, B, C]; an empty input
    // gives an empty list.
    val mappedLabels = mutableSetOf<String>()
    originalLabels.firstOrNull()?.let {
      mappedLabels.add(it)
      val labelMap = editorConfig?.labelMapping() ?: PelreTo.defaultLabelMapping()
      labelMap[it]?.let { addons: List<String> ->
        mappedLabels.addAll(addons)
      }
    }
    return mappedLabels.toList()
  }

  /**
   * 筛选出 CMS 配置中需要排序的目标标签
   */
  private fun filterSortableTabs(data: ResourceData): List<ResourceGroup> {
    // 遍历所有 tabs，找到需要排序的卡片
    return data.uiTabs?.filter { resourceGroup ->
      resourceGroup.id in CMSService.getParamConfig("cms_ase_smart_sort_tab_ids", "filter,quick_export")
        ?.split(",") ?: emptyList()
    } ?: emptyList()
  }

  /**
   * 重排目标 tab 的子标签
   */
  private fun reorderTabs(
    data: ResourceData, targetTabIds: List<ResourceGroup>, sortingLabels: List<String>, hasPortraitLabel: Boolean
  ): ResourceData {
    var currentData = data

    // currentData carries over between targets, so each later tab is replaced in data already
    // updated for earlier tabs.
    targetTabIds.forEach { targetTab ->
      val children: List<ResourceGroup> = targetTab.children!!
      val beforeLabels = LabelNames.namesOf(children)
      AppLogger.d("SmartTabSortChain", "reorderResourceData: 排序前标签顺序: $beforeLabels")

      // 根据是否优先人像标签选择合适的比较器
      val reorderedChildren: List<ResourceGroup> = if (hasPortraitLabel) {
        children.sortedWith(LabelOrderComparator<Any?>(this, sortingLabels))
      } else {
        children.sortedWith(SmartTabComparator<Any?>(this, sortingLabels))
      }
      val afterLabels = LabelNames.namesOf(reorderedChildren)
      AppLogger.d("SmartTabSortChain", "reorderResourceData: 排序后标签顺序: $afterLabels")

      // List equality compares element by element, so an unchanged order skips the copy and the
      // prepare() calls.
      if (reorderedChildren != children) {
        AppLogger.d("SmartTabSortChain", "reorderResourceData: 标签顺序已调整")
        val targetTabId = targetTab.id

        // 深拷贝整个 currentData，然后再修改
        val deepCopyData = currentData.deepCopy()

        deepCopyData.uiTabs?.let { rootTabs ->
          val index = rootTabs.indexOfFirst { it.id == targetTabId }
          // A target id not found among the copied uiTabs leaves currentData as it was.
          if (index != -1) {
            val target = rootTabs[index]
            val updatedTarget = target.copy(children = reorderedChildren)

            val mutableRoot = rootTabs.toMutableList()
            mutableRoot[index] = updatedTarget

            // 更新 currentData
            currentData = deepCopyData.copy(uiTabs = mutableRoot).also {
                // After the swap, prepare() runs on every tab in allTabs and on each listed uiTabs
                // id that is present.
                it.allTabs?.forEach { tab -> tab.prepare() }

                it.uiTabs?.firstOrNull { t ->
                    t.id == "color"
                }?.prepare()

                it.uiTabs?.firstOrNull { t ->
                    t.id == "mosaic"
                }?.prepare()

                it.uiTabs?.firstOrNull { t ->
                    t.id == "quick_export"
                }?.prepare()

                it.uiTabs?.firstOrNull { t ->
                    t.id == "beauty_oneclickeffect_recommend"
                }?.prepare()

                  it.uiTabs?.firstOrNull { t ->
                      t.id == "beauty_oneclickeffect"
                  }?.prepare()
            }
          }
        }
      } else {
        AppLogger.d("SmartTabSortChain", "reorderResourceData: 标签顺序无需调整")
      }
    }

    return currentData
  }

  /**
   * 所有卡片都不为空且都包含 children 数据时返回 true。
   */
  private fun noTabHasChildren(someTabs: List<ResourceGroup?>): Boolean = someTabs.none { it?.children == null }

  companion object {
    // 定义排序优先级：人像相关标签优先
    private val PORTRAIT_LABELS = listOf("单人男性", "单人女性", "多人")
  }
}
