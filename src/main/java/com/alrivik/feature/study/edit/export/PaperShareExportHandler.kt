/*
 * Drives sharing and export for paper edit pages on top of DefaultShareExportHandler, delegating
 * flow steps to a CyleRioExportHelper built with this handler. Export starts in startExport, where
 * stats preparation calls back into handleQuestionExport; study papers then look up a target
 * folder and continue in ExportPathResolver, and every other case sends "0" straight to
 * ExportPathCallback. Two loading views are kept, and a flag that exportProviders sets and
 * dismissLoading clears picks which one runLoadingDelayed shows. Most overrides add stat
 * reporting, built from editContext's export params, around the base behaviour.
 */
package com.alrivik.feature.study.edit.export

import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.flutter.FlutterViewRegistry
import com.alrivik.feature.study.edit.EditStatHelper
import com.alrivik.feature.study.edit.EditTypeUtil
import com.alrivik.feature.study.edit.CyleRioContext
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel
import com.alrivik.feature.study.edit.result.PaperClassify
import com.alrivik.feature.study.edit.result.PaperPageModel
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper
import com.alrivik.feature.study.edit.view.CameraLoadingView
import com.alrivik.feature.study.main.export.ExportCallback
import com.alrivik.feature.study.shareexport.AbsShareExportHandler
import com.alrivik.feature.study.shareexport.HomepageFileTabLauncher
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler
import com.alrivik.feature.study.shareexport.ShareExportConfig
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig
import com.alrivik.feature.study.shareexport.ShareExportDataSource
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.context2.Logger2
import app.stat4.StatEvent
import paper.result.controller.CyleRioFacade
import product.ProductNameMapper
import java.util.ArrayList
import java.util.HashMap
import renneto.RenneToKeys

/**
 * 负责文档试卷导出分享逻辑
 */
open class PaperShareExportHandler(
    editContext: CyleRioContext,
    viewModel: CyleRioViewModel,
    cameraSVIPHelper: CameraSVIPHelper,
    facade: CyleRioFacade
) : DefaultShareExportHandler(EditTypeUtil.getCategoryKey(editContext.tabId), true) {
    
    protected val editContext: CyleRioContext = editContext
    private val viewModel = viewModel

    /**
     * Built invisible from the application context, and used whenever the cached view is not
     * requested.
     */
    private val defaultLoadingView = CameraLoadingView(AppContextHolder.getContext()).also {
        it.visibility = View.INVISIBLE
    }

    /**
     * Set by exportProviders and cleared by dismissLoading, so only loadings shown between those
     * calls use the cached view.
     */
    private var useCachedLoading = false

    /**
     * Captured from mLoadingView in initLoadingView; until that runs it is null, and
     * runLoadingDelayed would then assign null as the loading view.
     */
    private var cachedLoadingView: CameraLoadingView? = null

    protected val exportFlow = CyleRioExportHelper<ShareExportDataSource, ShareExportRequestConfig>(
        editContext, viewModel, cameraSVIPHelper, facade, this
    )

    init {
        // The entry comes from the context config under RenneToKeys.ENTRY, falling back to
        // "default".
        mEntry = this.editContext.getConfig(RenneToKeys.ENTRY, "default")
    }

    override fun runLoadingDelayed(toastTip: String?, delay: Long) {
        // The view is chosen before calling super, so the base call sees the chosen mLoadingView.
        mLoadingView = if (useCachedLoading) cachedLoadingView else defaultLoadingView
        super.runLoadingDelayed(toastTip, delay)
    }

    override fun dismissLoading() {
        super.dismissLoading()
        useCachedLoading = false
    }

    override fun shouldSkipUpload(): Boolean {
        return true
    }

    override fun exportProviders(toastTip: String?) {
        // The flag is set before super, so any loading started inside the base export uses the
        // cached view.
        useCachedLoading = true
        super.exportProviders(toastTip)
    }

    override fun startExport() {
        // The trace session is begun (not as a pre-export) before the stats preparation, which
        // then continues into handleQuestionExport through the callback.
        mTrace.beginSession(false)
        // The Boolean from stats preparation is passed on as hasText, which handleQuestionExport
        // does not read.
        val callback = ValueCallback<Boolean> {
            handleQuestionExport(this, it)
        }

        exportFlow.prepareExportStats(callback)
    }

    override fun saveExportDim() {
        super.saveExportDim()
        val autoSave = mAutoSave2Cloud
        val exportType = mExportType
        val commonParams = editContext.buildExportParams(false)
        // auto_save is reported as "on" or "off" from mAutoSave2Cloud.
        commonParams["auto_save"] = if (autoSave) "on" else "off"
        EditStatHelper.reportFileExport(exportType.first, commonParams)
        EditStatHelper.checkExportPrivilege(exportType.first, editContext)
    }

    override fun getCustomTitle(): String {
        var title = editContext.let {
            Logger2.i(it)
            // Each known tab maps to its own title string followed by "_"; for example "paper"
            // gives the sk_paper string plus "_", and an unknown tab falls back to sk_paper_scan.
            when (it.tabId) {
                "screen_recorder" -> ResourceUtil.getString(R.string.sk_screen_recorder) + "_"
                "paper" -> ResourceUtil.getString(R.string.sk_paper) + "_"
                "scan_book" -> ResourceUtil.getString(R.string.sk_scan_book) + "_"
                "line_draw" -> ResourceUtil.getString(R.string.sk_line_draw) + "_"
                "test_paper_scan" -> ResourceUtil.getString(R.string.sk_test_paper_scan) + "_"
                "homework_beautify" -> ResourceUtil.getString(R.string.sk_test_paper_beauty) + "_"
                "remove_answer" -> ResourceUtil.getString(R.string.sk_test_paper_remove_answer) + "_"
                "mistake_record" -> ResourceUtil.getString(R.string.sk_mistake_record) + "_"
                "ocrtranslate" -> ResourceUtil.getString(R.string.paper_trans_export_prefix) + "_"
                else -> {
                    ResourceUtil.getString(R.string.sk_paper_scan) + "_"
                }
            }
        }

        return title
    }

    override fun showShareExportDialogInner(config: ShareExportConfig?) {
        exportFlow.startExport()
        super.showShareExportDialogInner(config)
    }

    override fun postShareTableStat(eventTrigger: Boolean) {
        super.postShareTableStat(eventTrigger)
        // Nothing beyond the base stat is reported when the provider has no export params; empty
        // or null pageInfos report only code "error".
        val params = mHandlerConfig.provider.exportParams
        val commonparams = editContext.buildStatParams()
        if (null != params) {
            val singleComParams = HashMap(commonparams)
            singleComParams["ev_ct"] = "visual"
            if (params.pageInfos == null || params.pageInfos.isEmpty()) {
                singleComParams["code"] = "error"
            } else {
                val pairList = ArrayList(params.pairs)
                val size = pairList.size
                var valid = 0
                var resultCount = 0
                var showingCount = 0
                var originCount = 0
                var index = 0
                // A pair counts as valid when either side is non-empty, and selectedNames is read
                // by the same index, so source counts cover only indices inside it and values
                // matching none of the three sources are not counted. For example, three pairs
                // with one fully empty give valid_count "2" and missing "1".
                for (pair in pairList) {
                    if (!TextUtils.isEmpty(pair.first) || !TextUtils.isEmpty(pair.second)) {
                        valid++
                    }
                    val id = params.selectedNames
                    if (id.size > index) {
                        val s = id[index]
                        if (CyleRioExportProvider.SourceStat.RESULT.value == s) {
                            resultCount++
                        } else if (CyleRioExportProvider.SourceStat.SHOWING.value == s) {
                            showingCount++
                        } else if (CyleRioExportProvider.SourceStat.ORIGIN.value == s) {
                            originCount++
                        }
                    }
                    index++
                }
                singleComParams["code"] = "ok"
                singleComParams["missing"] = if (valid == size) "0" else "1"
                singleComParams["count"] = pairList.size.toString()
                singleComParams["result_count"] = resultCount.toString()
                singleComParams["valid_count"] = valid.toString()
                singleComParams["showing_count"] = showingCount.toString()
                singleComParams["origin_count"] = originCount.toString()
                singleComParams["type"] = "share"
                // The finished parameter map is handed to ThreadManager.g inside a
                // ScanDocBackupStatRunnable.
                ThreadManager.g(ScanDocBackupStatRunnable(singleComParams))
            }
        }
    }

    override fun onFinish() {
        super.onFinish()
        val exportParams = editContext.buildExportParams(false)
        // The request config's params are merged into the export params before the filename-change
        // stat is sent.
        EditStatHelper.putAllAbsent(exportParams, (mHandlerConfig as ShareExportRequestConfig).params)
        StatAgent.w(EditStatHelper.exportChangeFilename, exportParams)
    }

    override fun onFilesReady(filePaths: Array<String>?, p: ExportCallback.ExportParams) {
        // The finish flag is stored before stats, and total_tm is the time elapsed since
        // mExportStartTime; super runs last, after the completion stat.
        editContext.putUserOptState("finish_export", 1)
        val commonParams = editContext.buildExportParams(true)
        commonParams["total_tm"] = (System.currentTimeMillis() - mExportStartTime).toString()
        val type = mExportType
        val exportType = type.first
        val exportDst = type.second
        commonParams["export_type"] = EditStatHelper.exportTypeName(exportType)
        commonParams["export_dst"] = EditStatHelper.exportDstName(exportDst)
        StatAgent.t(
            "page_visual_preview", 19999, "doc_export_complete", null, null, null, commonParams
        )
        super.onFilesReady(filePaths, p)
    }

    /**
     * 打开资产页并切换到对应的tab
     *
     * @param toRecently 是否直接打开“最近”
     */
    override fun openLatestPage(toRecently: Boolean) {
        // The tab is "examination_paper" while the parser is exporting (handleQuestionExport sets
        // this), "meeting_record" when it is force-refreshing, and otherwise comes from the last
        // asset task's product, or "scan_file" if there is none.
        var tab = if (mHandlerConfig.parser.isExporting) {
            "examination_paper"
        } else if (mHandlerConfig.parser.isForceRefresh) {
            "meeting_record"
        } else {
            val lastTaskRecord: AssetIncreaseTaskRecord? = AssetIncreaseManager.getInstance().lastTaskRecord
            if (lastTaskRecord != null) {
                ProductNameMapper.getTabId(lastTaskRecord.getProduct())
            } else {
                "scan_file"
            }
        }
        // toRecently overrides every choice above.
        if (toRecently) tab = "recently"
        (mOpenAssetHandler as HomepageFileTabLauncher).openFileTab(tab)
        // The same tab is opened natively and then sent to Flutter as tabSource.
        val jsonObject = JSONObject()
        jsonObject["tabSource"] = tab
        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_OpenLatestPage", jsonObject.toJSONString())
    }

    fun setAutoSaveFlag(autoSaveFlag: Boolean) {
        // This does nothing when no handler config is set.
        mHandlerConfig?.let {
            (it as ShareExportRequestConfig).setEnabled(autoSaveFlag)
        }
    }

    override fun onMessage(changeFilename: Boolean, filename: String?) {
        super.onMessage(changeFilename, filename)
        // The export name LiveData is updated even when filename is null.
        viewModel.exportNameLiveData.value = filename
        // exportStats may be null; the flag is then not recorded, but the stat is still sent.
        if (editContext.exportStats != null) {
            editContext.exportStats.changed = changeFilename
        }
        val commonParams = editContext.buildExportParams(false)
        EditStatHelper.putAllAbsent(commonParams, (mHandlerConfig as ShareExportRequestConfig).params)
        val exportComplete: StatEvent = EditStatHelper.exportFilenameComplete
        commonParams["filename"] = filename
        // change is "1" when the user renamed the file and "0" otherwise.
        commonParams["change"] = if (changeFilename) "1" else "0"
        StatAgent.q(exportComplete, commonParams)
    }

    override fun onError(code: Int, message: String?) {
        val params = editContext.buildExportParams(true)
        // The failure is reported with the current export type and destination before the base
        // error handling runs.
        EditStatHelper.reportExportFail(code.toString(), message, mExportType.first, mExportType.second, params)
        super.onError(code, message)
    }

    override fun initLoadingView() {
        super.initLoadingView()
        // The view created by the base init is kept, so later exports can reuse it.
        cachedLoadingView = mLoadingView
    }

    override fun onLoginStateChanged(success: Boolean) {
        // Login outcomes are forwarded to exportFlow as an export stat.
        exportFlow.reportExportStat(success)
    }

    override fun onBeforeLoginDialog() {
        exportFlow.reportExportStatDefault()
    }

    companion object {

        @JvmStatic
        fun handleShareClick(instance: PaperShareExportHandler, docId: String?) {
            // Handle ways other than PanelToHome and PanelToAsset export directly and add the
            // asset after the pre-export check; the panel ways instead open the dialog, and
            // showShareExportDialogInner also starts exportFlow.
            if (instance.resolveHandleWay() != AbsShareExportHandler.HandleWay.PanelToHome && instance.resolveHandleWay() != AbsShareExportHandler.HandleWay.PanelToAsset) {
                instance.exportFlow.startExport()
                instance.exportProviders(instance.mLoadingToastTip)
                instance.checkBeforeExport {
                    instance.addAssetIfNeeded(instance.mHandlerConfig.provider.uploadRecord, null, false)
                }
            }
            else {
                // A missing provider counts as a single page, so the legacy flag is set to false.
                val hasMultiPages = if (null == instance.mHandlerConfig.provider) false else instance.mHandlerConfig.provider.hasMultiplePages()
                instance.mHandlerConfig.parser.setLegacyEnabled(hasMultiPages)
                instance.showShareExportDialogInner(instance.mHandlerConfig.parser)
            }
        }

        @JvmStatic
        fun handleQuestionExport(instance: PaperShareExportHandler, hasText: Boolean?) {
            val callback = ExportPathCallback(instance)

            // Only a CyleRioExportProvider with at least one page whose first page is a study
            // paper, or whose task id is "assets_paper", enters the folder flow; all other cases
            // reach the "0" fallback.
            if (instance.mHandlerConfig.provider is CyleRioExportProvider) {
                val provider = instance.mHandlerConfig.provider as CyleRioExportProvider
                val pageList = provider.pageList as ArrayList<PagePreviewViewModel<PaperPageModel>>
                if (pageList.isNotEmpty()) {
                    val pageModel = pageList[0].pageModel
                    val taskId = provider.taskId
                    val classify = pageModel.classify
                    //仅学习类文档或资产页试卷进入流程
                    if (classify == PaperClassify.STUDY || "assets_paper" == taskId) {
                        val name = pageModel.paperName
                        var filter = ""
                        var savename = ""
                        var toHeader = 0
                        // The paper name picks the save name, folder filter and toHeader value;
                        // for example "math" gives "question_math" and 4, and any unlisted name
                        // gives "question_paper" and 3.
                        if ("chinese" == name) {
                            savename = ResourceUtil.getString(R.string.PaperEditShareExportHandler_69c5d9e1)
                            filter = "question_chinese"
                            toHeader = 6
                        } else if ("math" == name) {
                            savename = ResourceUtil.getString(R.string.CyleRioShareExportHandler_eb0ba817)
                            filter = "question_math"
                            toHeader = 4
                        } else if ("english" == name) {
                            savename = ResourceUtil.getString(R.string.CyleRioShareExportHandler_caf3cdcb)
                            filter = "question_english"
                            toHeader = 5
                        } else {
                            savename = ResourceUtil.getString(R.string.CyleRioShareExportHandler_dc998a5c)
                            filter = "question_paper"
                            toHeader = 3
                        }
                        val q7 = instance.handlerConfig.parser
                        // Marking the parser as exporting also makes openLatestPage choose
                        // "examination_paper".
                        q7.isExporting = true
                        q7.setFileInfo(ResourceUtil.getString(R.string.CyleRioShareExportHandler_2d32acdf), ResourceUtil.getString(R.string.CyleRioShareExportHandler_50f14c89))
                        val folderApi = QueryFixFolderApi
                        val resolver = ExportPathResolver(q7, provider, savename, toHeader, callback)
                        // 先取缓存的目录，没有时再去查询
                        val cachedFolder = if ("album_painting" == filter) {
                            folderApi.albumFid()
                        } else if ("meeting" == filter) {
                            folderApi.meetingFid()
                        } else {
                            folderApi.fidByType(filter)
                        }
                        // A null or empty cached id makes the resolver wait for the folder query;
                        // otherwise it receives the cached id at once.
                        if (cachedFolder == null || cachedFolder.length == 0) {
                            folderApi.queryFolder(filter, resolver)
                        } else {
                            resolver.onReceiveValue(cachedFolder)
                        }
                        // Returning here keeps the fallback "0" from also reaching the callback.
                        return
                    }
                }
            }

            // "0" is sent as the folder value when the paper does not qualify for the question
            // flow.
            callback.onReceiveValue("0")
        }
        
    }
}
