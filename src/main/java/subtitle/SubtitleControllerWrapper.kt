/*
 * Forwards every SubtitlePlayerController call to a SubtitleListLoader that belongs to this
 * wrapper alone. initSubList starts loading for a parent id, loadMore asks for the next page, and
 * the loading and has-more checks read the loader's state.
 */
package subtitle

import app.subtitle2.SubtitleListCallback
import app.subtitle2.SubtitlePlayerController

/**
 * 字幕控制器包装类
 * 将控制接口的调用转发给内部的字幕列表加载器
 */
class SubtitleControllerWrapper : SubtitlePlayerController {
    /** 内部字幕列表加载器 */
    private val manager = SubtitleListLoader()

    override fun addCallback(callback: SubtitleListCallback) {
        manager.addCallback(callback)
    }

    override fun loadMore() {
        manager.loadNextPage()
    }

    override fun isLoading(): Boolean {
        return manager.isLoading
    }

    override fun hasMore(): Boolean {
        return manager.hasMoreSubtitles()
    }

    override fun removeCallback(playerSubtitleCallback: SubtitleListCallback?) {
        manager.removeCallback(playerSubtitleCallback)
    }

    /**
     * 加载字幕列表
     *
     * @param parentFid 父文件ID
     */
    override fun initSubList(parentFid: String) {
        manager.initForParent(parentFid)
    }

    /**
     * Calls only clearCallbacks on the loader; the loader stays held by this wrapper.
     */
    override fun release() {
        manager.clearCallbacks()
    }
}
