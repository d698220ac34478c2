/*
 * Finds a function by command in the online configuration list, which is loaded lazily on first
 * use. The first matching entry is converted to a FunctionItem and given the caller's argument.
 */
package app.camera.cms

import com.alrivik.chat.function.CmsFunctionSource
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.cms.CmsFunctionData
import app.camera.cms.CameraFunctionListProvider
import cms.config.CmsMultiDataHolder

/**
 * 通过 CMS 在线配置获取功能列表，并转换为 FunctionItem。
 */
object CmsFunctionRegistry : CmsFunctionSource {

    /**
     * Created on first access. The cast is unchecked, so a list holding other element types fails
     * only when findFunction casts each item.
     */
    @Suppress("UNCHECKED_CAST")
    private val cmsProvider = lazy { CameraFunctionListProvider().invoke() as CmsMultiDataHolder<CmsFunctionData> }

    override fun findFunction(command: String, arg: String?): FunctionItem? {
        // Returns null when the holder has no data, has no list, or has no entry whose value
        // equals command. Every match is converted before firstOrNull keeps the first one.
        val item = cmsProvider.value.multiData?.bizDataList
            ?.filter { command == (it as CmsFunctionData).value }
            ?.map { (it as CmsFunctionData).convert() }
            ?.firstOrNull()
            ?.also {
                it.arg = arg
            }
        return item
    }

}
