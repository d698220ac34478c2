/*
 * For each stat event, it decides whether to report now through StatReporter or hold the event
 * until the device id is available. Held events are later replayed through the same StatReporter
 * calls. Repeatable events go into five concurrent queues, while one-off events keep only their
 * latest pending value in a volatile field. Another caller must invoke flushPending once
 * getUtdid2() is non-empty, because nothing in this class calls it. The class is a lazily created
 * singleton reached through instance.
 */
package com.uc.sdk.cms.ut

import android.text.TextUtils
import cmsdata.CmsDeviceInfo
import cmsdata.CmsItemState
import com.uc.sdk.cms.model.bean.CMSDataItem
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Each report method checks CmsDeviceInfo.getUtdid2(). When it is empty, the event is buffered here;
 * otherwise it goes straight to StatReporter. flushPending sends everything buffered.
 */
class PendingUtReporter private constructor() {
    // CmsDeviceInfo.getUtdid2() 为空时先入队缓存，由 flushPending 统一补报
    private val downloadQueue : Queue<CmsItemState> = ConcurrentLinkedQueue()
    private val readyQueue : Queue<CmsItemState> = ConcurrentLinkedQueue()
    private val dataQueue : Queue<CmsItemState> = ConcurrentLinkedQueue()
    /**
     * CmsItemState serves as a generic holder here: costQueue keeps the cost in timestamp, and
     * msgQueue keeps the message text in traceId.
     */
    private val costQueue : Queue<CmsItemState> = ConcurrentLinkedQueue()
    private val msgQueue : Queue<CmsItemState> = ConcurrentLinkedQueue()
    
    /**
     * Holds the four raw timestamps of one hardcode load; a second buffered call replaces the
     * first, so only the latest timing is flushed.
     */
    @Volatile
    private var hardcodeRecord: CmsItemState? = null
    
    /**
     * startRecord and patchRecord start null. They are set only when reportStart or
     * reportPatchState buffers a call, so flushPending reports only what was buffered.
     */
    @Volatile
    private var startRecord: CmsItemState? = null
    @Volatile
    private var patchRecord: CmsItemState? = null
    
    fun reportStart() {
        // Buffering stores only a marker object, so flushPending calls reportReadHardcode once no
        // matter how many calls were buffered.
        if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
            startRecord = CmsItemState()
        } else {
            StatReporter.getInstance().reportReadHardcode()
        }
    }
    
    fun reportDownloadItems(traceId: String?, needDownloadItemList: List<CMSDataItem>) {
        for (item in needDownloadItemList) {
            // The device id is checked per item, so one list can be split between immediate
            // reports and the queue if the id becomes available mid-loop.
            if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
                downloadQueue.offer(CmsItemState().also {
                    it.traceId = traceId
                    it.item = item
                })
            } else {
                StatReporter.getInstance().statCopyDownload(traceId, item, null)
            }
        }
    }
    
    /**
     * Drains in a fixed order: received items, downloads, ready items, costs, messages, then
     * hardcode timing, the start marker and the patch state. Each loop polls until its queue is
     * empty, so items offered during the flush are sent too. This method does not check
     * getUtdid2() itself.
     */
    fun flushPending() {
        while (dataQueue.peek() != null) {
            dataQueue.poll()?.let { StatReporter.getInstance().statReceive(it.traceId, it.item, null, true) }
        }
        while (downloadQueue.peek() != null) {
            downloadQueue.poll()?.let { StatReporter.getInstance().statCopyDownload(it.traceId, it.item, null,) }
        }
        while (readyQueue.peek() != null) {
            readyQueue.poll()?.let { StatReporter.getInstance().statCopyResult(it.traceId, it.item, null) }
        }
        while (costQueue.peek() != null) {
            costQueue.poll()!!.let {
                val reportMap: HashMap<String, String> = HashMap()
                // The copy cost was stored in timestamp by reportCopyCost, so it is read back from
                // there.
                reportMap["cost"] = it.timestamp.toString()
                reportMap["proxy_business"] = ""
                reportMap["trace_id"] = ""
                StatReporter.getInstance().reportCostMap("cp_pack", reportMap)
            }
        }
        while (msgQueue.peek() != null) {
            msgQueue.poll()!!.let {
                val reportMap: HashMap<String, String> = HashMap()
                // The message text was stored in traceId by reportMessage.
                reportMap["msg"] = it.traceId.toString()
                StatReporter.getInstance().reportError("cp_pack", reportMap)
            }
        }
        if (hardcodeRecord != null) {
            val reportMap: HashMap<String, String> = HashMap()
            // The phases are the gaps between successive timestamps. For example, startTime 100,
            // cmsEvt 130, priority 150 and timestamp 190 give copy 30, parse 20, save 40 and cost
            // 90, so the three phases sum to cost.
            reportMap["copy_hardcode_cost"] =
                (hardcodeRecord!!.cmsEvt - hardcodeRecord!!.startTime).toString()
            reportMap["parse_hardcode_cost"] =
                (hardcodeRecord!!.priority - hardcodeRecord!!.cmsEvt).toString()
            reportMap["save_hardcode_cost"] =
                (hardcodeRecord!!.timestamp - hardcodeRecord!!.priority).toString()
            reportMap["cost"] =
                (hardcodeRecord!!.timestamp - hardcodeRecord!!.startTime).toString()
            reportMap["proxy_business"] = ""
            reportMap["trace_id"] = ""
            // sc_ft is added only when a first-draw time above zero exists; it is the load start
            // minus that time, so it is negative if loading began before first draw.
            if (StatReporter.getInstance().getFirstDrawTime() > 0) {
                reportMap["sc_ft"] =
                    (hardcodeRecord!!.startTime - StatReporter.getInstance()
                        .getFirstDrawTime()).toString()
            }
            // Cleared before reporting, so a later flush does not send the same timing again.
            hardcodeRecord = null
            StatReporter.getInstance().reportCostMap("cms_hardcode_resource", reportMap)
        }
        
        if (startRecord != null) {
            StatReporter.getInstance().reportReadHardcode()
            startRecord = null
        }
        
        if (patchRecord != null) {
            StatReporter.getInstance().statReadHardcodeResult(patchRecord!!.isEnabled)
            patchRecord = null
        }
    }
    
    fun reportHardcodeTiming(
        startTime: Long,
        cmsEvt: Long,
        priority: Long,
        timestamp: Long
    ) {
        if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
            // Raw timestamps are kept rather than differences, so flushPending can build the same
            // map as the immediate branch.
            hardcodeRecord = CmsItemState()
            hardcodeRecord!!.startTime = startTime
            hardcodeRecord!!.cmsEvt = cmsEvt
            hardcodeRecord!!.priority = priority
            hardcodeRecord!!.timestamp = timestamp
        } else {
            val reportMap: HashMap<String, String> = HashMap()
            reportMap["copy_hardcode_cost"] = (cmsEvt - startTime).toString()
            reportMap["parse_hardcode_cost"] = (priority - cmsEvt).toString()
            reportMap["save_hardcode_cost"] = (timestamp - priority).toString()
            reportMap["cost"] = (timestamp - startTime).toString()
            reportMap["proxy_business"] = ""
            reportMap["trace_id"] = ""
            if (StatReporter.getInstance().getFirstDrawTime() > 0) {
                reportMap["sc_ft"] = (startTime - StatReporter.getInstance()
                    .getFirstDrawTime()).toString()
            }
            // This also drops any earlier buffered timing, so a later flush cannot report an older
            // load after this one.
            hardcodeRecord = null
            StatReporter.getInstance().reportCostMap("cms_hardcode_resource", reportMap)
        }
    }
    
    fun reportCmsItem(traceId: String?, item: CMSDataItem?) {
        if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
            dataQueue.offer(CmsItemState().also {
                it.traceId = traceId
                it.item = item
            })
        } else {
            StatReporter.getInstance().statReceive(traceId, item, null, true)
        }
    }
    
    fun reportPatchState(enabled: Boolean) {
        if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
            patchRecord = CmsItemState()
            // Only the last enabled value set before the flush is reported.
            patchRecord!!.isEnabled = enabled
        } else {
            StatReporter.getInstance().statReadHardcodeResult(enabled)
        }
    }
    
    fun reportCopyCost(cost: Long) {
        if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
            costQueue.offer(CmsItemState().also { it.timestamp = cost })
        } else {
            val param: HashMap<String, String> = HashMap()
            param["cost"] = cost.toString()
            param["proxy_business"] = ""
            param["trace_id"] = ""
            StatReporter.getInstance().reportCostMap("cp_pack", param)
        }
    }
    
    fun reportReadyItems(traceId: String?, readyCMSDataItems: List<CMSDataItem>) {
        for (item in readyCMSDataItems) {
            if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
                readyQueue.offer(CmsItemState().also {
                    it.traceId = traceId
                    it.item = item
                })
            } else {
                StatReporter.getInstance().statCopyResult(traceId, item, null)
            }
        }
    }
    
    fun reportMessage(res: String) {
        if (TextUtils.isEmpty(CmsDeviceInfo.getUtdid2())) {
            msgQueue.offer(CmsItemState().also { it.traceId = res })
        } else {
            val param: HashMap<String, String> = HashMap()
            param["msg"] = res
            StatReporter.getInstance().reportError("cp_pack", param)
        }
    }
    
    companion object {
        @Volatile
        private var mInstance: PendingUtReporter? = null
        
        /**
         * Double-checked locking: the volatile field lets the unlocked first check see a fully
         * built instance, and the second check inside the lock keeps two threads from each
         * creating one.
         */
        val instance: PendingUtReporter
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        if (mInstance == null) {
                            mInstance =
                                PendingUtReporter()
                        }
                    }
                }
                return mInstance!!
            }
    }
}
