/*
 * Keeps an ordered list of cache-id/URL pairs built from the hub's page events. Page resets and
 * single-page updates append entries. onPageAdded edits an entry in place, onPageSelected removes
 * one by index, and onPageRemoved empties the list. findItemValue hands back a stored URL only
 * when the cache id at that index matches. Positions index the list directly, so removals and
 * skipped pages shift which entry a position refers to.
 */
package app.scan

import app.util5.StringUtils2
import com.alrivik.feature.study.edit.result.PaperPageModelInternal
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.result.domain.PaperPage

/**
 * Implementing PageEditListener is what lets ScanDataHub.addProvider also register this object as
 * an observer.
 */
class ScanDataList: StudyEditCallback, PageEditListener {
    private val scanDataList: MutableList<BasicScanData> = ArrayList()

    override fun onPageDataChanged(position: Int, editArgs: TranslateArgs) {

    }

    override fun onPageFlagChanged(position: Int, isSelected: Boolean) {

    }

    override fun onPageLocked(position: Int, isLoading: Boolean) {

    }

    override fun onPageAdded(position: Int, paperArgs: ScanDataParameter) {
        // Argument order matters: query becomes the URL and filter becomes the cache id.
        onItemUpdated(position, paperArgs.query, paperArgs.filter)
    }

    override fun onPageVisibilityChanged(position: Int, isSelected: Boolean) {

    }

    override fun onTitleChanged(docType: String) {

    }

    override fun onPageNameChanged(position: Int, filterName: String) {

    }

    override fun onPageRemoved(position: Int) {
        // The argument is ignored; every entry is dropped.
        scanDataList.clear()
    }

    override fun onPageSelected(position: Int) {
        // An index past the end removes nothing.
        if (position < scanDataList.size) {
            // Removing an entry shifts every later entry down by one index.
            scanDataList.removeAt(position)
        }
    }

    override fun onPageRefreshed(position: Int) {

    }

    override fun onPageUpdated(scanDataParameter: ScanDataParameter) {
        // The entry is appended at the end, with filter stored as the cache id and query as the
        // URL.
        onItemEdited(scanDataParameter.filter, scanDataParameter.query)
    }

    override fun onPagesReset(pages: List<PaperPage>) {
        // 收集各页面已有的缓存数据

        for(p in pages) {
            // The cast throws if pageModel is of another type. Pages without a mainPage add no
            // entry.
            if ((p.pageModel as PaperPageModelInternal).mainPage != null) {
                onItemEdited(
                    (p.pageModel as PaperPageModelInternal).mainPage.resultImage,
                    (p.pageModel as PaperPageModelInternal).mainPage.resultType
                )
            }
        }
    }

    override fun onPageCornersChanged(position: Int, cropPoints: FloatArray,reason: Int) {

    }
    /**
     * 将缓存标识与 URL 写入缓存列表
     *
     * @param docCache 缓存标识
     * @param docAs URL
     */
    override fun onItemEdited(docCache: String?, docAs: String?) {
        // 两者均为空时不保存
        if (!docCache.isNullOrEmpty() || !docAs.isNullOrEmpty()) {
            // Example: (null, "") is dropped, while ("", "u") is stored with an empty cache id.
            scanDataList.add(BasicScanData(docCache, docAs))
        }
    }

    /**
     * 更新指定位置的扫描数据
     * @param position 扫描数据列表的索引位置
     * @param passedWord 新的 URL，可为null
     * @param cacheFile 新的缓存标识，可为null
     */
    override fun onItemUpdated(position: Int, passedWord: String?, cacheFile: String?) {
        // 验证传入的位置索引是否有效，如果超出列表范围则直接返回
        if (position >= scanDataList.size) {
            return
        }
        // 获取指定位置的扫描数据对象
        val scanData: BasicScanData = scanDataList[position]
        // 如果传入的缓存标识与现有缓存ID不同，同时更新缓存ID和URL
        if(cacheFile != scanData.cacheId){
            // Example: the stored entry is ("a", "u1") and cacheFile "b" arrives with "u2", so
            // both fields are replaced. A null cacheFile also counts as different from "a".
            scanData.cacheId = cacheFile
            scanData.url = passedWord
        }
        // 缓存标识相同且已存储的URL为空时，更新URL
        else if (StringUtils2.isBlank(scanData.url)) {
            // When the cache id is the same, a non-blank URL that is already stored is kept.
            scanData.url = passedWord
        }
    }

    /**
     * 查找指定位置的缓存数据
     * @param position 下标值
     * @param description 用于匹配的缓存标识
     * @return 匹配时返回 URL，否则返回 null
     */
    override fun findItemValue(position: Int, description: String?): String? {
        // 索引越界检查：若请求位置超出列表范围，返回 null
        if (position >= scanDataList.size) {
            return null
        }
        val temp = scanDataList[position].cacheId
        // 缓存标识为空检查：若请求项无缓存标识，返回 null
        if (temp.isNullOrEmpty()) {
            return null
        }

        // 匹配缓存标识，确保请求的是当前位置的数据
        if (StringUtils2.equalsIgnoreCaseLength(scanDataList[position].cacheId, description)) {
            // A URL is returned only when StringUtils2.equalsIgnoreCaseLength accepts the stored
            // id together with description.
            return scanDataList[position].url
        }

        return null
    }

    /**
     * 获取当前列表中的项目数量
     * @return 当前列表中的项目总数
     */
    override fun getCurrentPage(): Int {
        // Returns the number of entries, not the index of a page.
        return scanDataList.size
    }


}
