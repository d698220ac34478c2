/*
 * Routes page-editing events from the scan editor to every registered observer and, for some
 * events, to an optional tracer. Observers are notified in the order they were registered.
 * Controllers and edit managers are each kept in a map keyed by tab id. switchTab updates the
 * current tab, which getCurrentManipulator then uses to pick the edit manager. All state is plain
 * collections with no locking, so every call is expected to come from one thread.
 */
package app.scan

import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.result.domain.PaperPage

/**
 * The hub does not own its observers, controllers or edit managers: nothing is ever removed from
 * these collections, and later registrations under the same tab id simply overwrite the earlier
 * ones.
 */
class ScanDataHub {
    // 观察者集合：页面编辑事件的监听器
    private val observers = ArrayList<PageEditListener>()
    // 编辑管理器映射：标签 → 编辑管理器
    private val manipulators = HashMap<String, CropDataSource>()
    // 控制器注册表：标签 → 控制器
    private val controllers = HashMap<String, StringEventListener>()

    // 可选监视器
    private var listener: ScanContainerTracer? = null
    // 当前标签：初始为 "image"
    private var currentTab: String = "image"

    /**
     * 批量更新页面数据
     */
    fun notifyPagesUpdated(pages: List<PaperPage>) {
        // Each observer receives the same list instance; after that, the tracer is given the page
        // count, so a list of 3 pages reports addPage(3).
        observers.forEach { it.onPagesReset(pages) }
        // 监视器：记录页数
        listener?.addPage(pages.size)
    }

    /**
     * 通知单个页面的扫描数据更新
     */
    fun notifyScanDataChanged(scanParameters: ScanDataParameter) {
        observers.forEach { it.onPageUpdated(scanParameters) }
        // A single-page update is counted as one page for the tracer, whatever the parameter
        // holds.
        listener?.addPage(1)
    }

    /**
     * 注册观察者
     */
    fun addObserver(observer: PageEditListener) {
        // Duplicates are not filtered, so an observer added twice, here or through addProvider,
        // receives every event twice.
        observers.add(observer)
    }

    /**
     * 注册提供者：提供者同时实现 PageEditListener 时作为观察者加入
     */
    fun addProvider(provider: StudyEditCallback) {
        // 类型检查：仅当提供者也实现 PageEditListener 时才视为观察者
        if (provider is PageEditListener) {
            // ScanDataList implements both interfaces, so registering it here is enough to make it
            // receive events.
            observers.add(provider)
        }
    }

    /**
     * 注册控制器：按标签绑定
     */
    fun registerController(tabId: String, eventSink: StringEventListener) {
        // A second registration for the same tab id replaces the earlier controller.
        controllers[tabId] = eventSink
    }

    /**
     * 通知页面移除
     */
    fun notifyPageRemoved(pageIndex: Int) {
        // Observers receive this through onPageSelected; ScanDataList uses that call to remove its
        // entry at pageIndex.
        observers.forEach { it.onPageSelected(pageIndex) }
        listener?.delete(pageIndex)
    }

    /**
     * 获取当前编辑管理器：根据 currentTab 返回
     */
    fun getCurrentManipulator(): CropDataSource? = manipulators[currentTab]

    /**
     * 注册编辑管理器：按标签绑定
     */
    fun registerManipulator(tabId: String, manipulator: CropDataSource) {
        manipulators[tabId] = manipulator
    }

    /**
     * 通知清空所有页面
     */
    fun notifyCleared(changeCount: Int) {
        // The count is passed to onPageRemoved, which ScanDataList treats as "clear everything"
        // and ignores the value; the tracer is not told.
        observers.forEach { it.onPageRemoved(changeCount) }
    }

    /**
     * 设置监视器
     */
    fun setListener(listener: ScanContainerTracer?) {
        // Passing null stops all tracer calls, because every use goes through a safe call.
        this.listener = listener
    }

    /**
     * 通知页面刷新
     */
    fun notifyPageFocus(pageIndex: Int) {
        // Only observers are told; the tracer is not.
        observers.forEach { it.onPageRefreshed(pageIndex) }
    }

    /**
     * 切换当前标签：通知观察者、控制器与监视器
     */
    fun switchTab(tabId: String) {
        // 更新当前标签
        currentTab = tabId

        // 通知观察者
        observers.forEach { it.onTitleChanged(tabId) }

        // excel/pdf 由 word 控制器处理
        val routingKey = when (tabId) {
            "excel", "pdf" -> "word"
            else -> tabId
        }

        // 与路由标签匹配的控制器和其余控制器分别通知
        controllers.forEach { (key, eventSink) ->
            if (routingKey == key) {
                // Example: switchTab("pdf") gives routingKey "word", so the controller under
                // "word" gets onError("pdf") and one under "image" gets onMessage("pdf").
                // Meanwhile currentTab is "pdf", so getCurrentManipulator looks up "pdf", not
                // "word".
                eventSink.onError(tabId)
            } else {
                eventSink.onMessage(tabId)
            }
        }

        // 监视器：记录标签切换
        listener?.switchTab(tabId)
    }

    /**
     * 通知裁剪区域变更
     */
    fun notifyCropChanged(pageIndex: Int, cropPoints: FloatArray, reason: Int) {
        // The same cropPoints array is handed to every observer; if one of them changes it, the
        // observers after it see the change.
        observers.forEach { it.onPageCornersChanged(pageIndex, cropPoints, reason) }
        listener?.crop(pageIndex)
    }

    /**
     * 通知页面滤镜变更
     */
    fun notifyFilterChanged(pageIndex: Int, filterName: String) {
        observers.forEach { it.onPageNameChanged(pageIndex, filterName) }
    }

    /**
     * 通知选中状态变更
     */
    fun notifySelectionChanged(pageIndex: Int, selected: Boolean) {
        observers.forEach { it.onPageVisibilityChanged(pageIndex, selected) }
    }

    /**
     * 通知单个页面参数变更
     */
    fun notifyPageArgsChanged(pageIndex: Int, exportParameter: ScanDataParameter) {
        exportParameter.toString()
        // ScanDataList handles this by updating its entry at pageIndex in place, using query as
        // the URL and filter as the cache id.
        observers.forEach { it.onPageAdded(pageIndex, exportParameter) }
    }

    /**
     * 通知可见性变更
     */
    fun notifyVisibilityChanged(pageIndex: Int, visible: Boolean) {
        observers.forEach { it.onPageFlagChanged(pageIndex, visible) }
    }

    /**
     * 通知页面编辑数据变更
     */
    fun notifyEditDataChanged(pageIndex: Int, transArgs: TranslateArgs) {
        observers.forEach { it.onPageDataChanged(pageIndex, transArgs) }
    }

    /**
     * 通知锁定状态变更
     */
    fun notifyFlagChanged(pageIndex: Int, loading: Boolean) {
        // The loading flag is forwarded as-is; this event has no tracer call.
        observers.forEach { it.onPageLocked(pageIndex, loading) }
    }
}
