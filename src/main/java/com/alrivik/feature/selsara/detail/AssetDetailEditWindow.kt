package com.alrivik.feature.selsara.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.AssetEditToastType
import com.bririlin.scank.feature.assetedit.FetchAssetDetailDataAction
import com.bririlin.scank.feature.assetedit.LifecycleCreateShowAction
import com.bririlin.scank.feature.assetedit.LifecycleDestroyAction
import com.bririlin.scank.feature.assetedit.SaveAssetImageChangeAction
import com.bririlin.scank.feature.assetedit.UpdateAssetEditStateReducer
import com.bririlin.scank.feature.assetedit.UpdateTabIndexAction
import com.bririlin.scank.feature.assetedit.getInitAssetEditState
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.request.Response
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.feature.selsara.LoadErrorLayout
import com.alrivik.feature.selsara.detail.model.TabType
import com.alrivik.feature.selsara.detail.tabpage.ImageTabPage
import com.alrivik.feature.selsara.detail.tabpage.PDFTabPage
import com.alrivik.feature.selsara.detail.widget.OfficeTabSkeletonPage
import com.alrivik.feature.study.edit.view.CameraLoadingView
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.ProDialog
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.common.dialog.RenameExportDialog
import app.provider.AssetRepository
import app.sysinfo.DimenUtil
import dialog2.TextDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

/**
 * Detail/edit window of one scanned asset (shown by AssetEditWindowController with the route
 * params as a JSONObject). A title bar (back, file-type icon, file name), an edit-mode title bar
 * over it, a tab row (pictures, PDF, Word, Excel) and the page of the selected tab; loading, text
 * loading and error overlays on top. All state lives in [store]; the view only follows it through
 * the bind* / observePageEvents collectors of this package and sends actions back.
 */
@SuppressLint("ViewConstructor")
class AssetDetailEditWindow(
    val host: Activity,
    val windowManager: WindowManager2,
    params: JSONObject
) : AbsWindow(host), WindowCallbacks, LifecycleOwner {

    val store: Store<AssetEditState> = Store(getInitAssetEditState(params))

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /** Scope of the view bindings; cancelled when the window is detached for good. */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** One page per tab type, built on first selection and reused after. */
    val tabPageViews: MutableMap<TabType, View> = HashMap()

    lateinit var dividerView: View
    lateinit var editTitleLayout: View
    lateinit var tvTitle: TextView
    lateinit var pageParentContent: FrameLayout
    lateinit var textLoadingView: CameraLoadingView
    private lateinit var ivTitleIcon: ImageView
    private lateinit var loadingView: CameraLoadingView
    private lateinit var loadErrorLayout: LoadErrorLayout

    init {
        setWindowCallBacks(this)
        setEnableSwipeGesture(false)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        initView()
        bindViews()
        store.dispatch(LifecycleCreateShowAction(ScanMemberManager.getInstance().getMemberStatus().toString()))
        store.dispatch(FetchAssetDetailDataAction(needLoading = true, initRequest = true))
    }

    private fun initView() {
        val context = context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        // Title bar, with the edit-mode title bar laid over it.
        val titleFrame = FrameLayout(context)
        val titleBar = LinearLayout(context)
        titleBar.orientation = LinearLayout.HORIZONTAL
        titleBar.gravity = Gravity.CENTER_VERTICAL
        val back = ImageView(context)
        back.setImageResource(R.drawable.edit_window_back)
        back.setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
        back.setOnClickListener(BackClickListener(this))
        titleBar.addView(back, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        ivTitleIcon = ImageView(context)
        titleBar.addView(ivTitleIcon, LinearLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
            rightMargin = DimenUtil.dpToPx(6f)
        })
        tvTitle = TextView(context)
        tvTitle.setTextColor(Color.parseColor("#222222"))
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.setSingleLine()
        tvTitle.ellipsize = TextUtils.TruncateAt.MIDDLE
        titleBar.addView(tvTitle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
            rightMargin = DimenUtil.dpToPx(16f)
        })
        titleFrame.addView(titleBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        val editTitle = LinearLayout(context)
        editTitle.orientation = LinearLayout.HORIZONTAL
        editTitle.gravity = Gravity.CENTER_VERTICAL
        editTitle.setBackgroundColor(Color.parseColor("#F1F2F8"))
        editTitle.isClickable = true
        val close = ImageView(context)
        close.setImageResource(R.drawable.common_dialog_close)
        close.setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
        close.setOnClickListener(CloseClickListener(this))
        editTitle.addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val editText = TextView(context)
        editText.text = ResourceUtil.getString(R.string.Asset_Edit_Edit)
        editText.setTextColor(Color.parseColor("#222222"))
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        editText.typeface = Typeface.DEFAULT_BOLD
        editTitle.addView(editText)
        editTitle.visibility = View.GONE
        editTitleLayout = editTitle
        titleFrame.addView(editTitle, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(titleFrame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48f)))

        // Tab row: the order is the state's tabIndex (0 pictures, 1 PDF, 2 Word, 3 Excel).
        val tabRow = LinearLayout(context)
        tabRow.orientation = LinearLayout.HORIZONTAL
        TAB_NAMES.forEachIndexed { index, name ->
            val tab = LinearLayout(context)
            tab.orientation = LinearLayout.VERTICAL
            tab.gravity = Gravity.CENTER_HORIZONTAL
            val tvTab = TextView(context)
            tvTab.text = name
            tvTab.gravity = Gravity.CENTER
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            tab.addView(tvTab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f))
            val indicator = View(context)
            indicator.setBackgroundColor(Color.parseColor("#0D53FF"))
            indicator.visibility = View.INVISIBLE
            tab.addView(indicator, LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(2f)))
            tab.setOnClickListener { store.dispatch(UpdateTabIndexAction(index)) }
            tabRow.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            uiScope.launch { bindTabSelection(index, tvTab, indicator) }
        }
        root.addView(tabRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f)))

        dividerView = View(context)
        dividerView.setBackgroundColor(Color.parseColor("#E5E5E5"))
        root.addView(dividerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        pageParentContent = FrameLayout(context)
        root.addView(pageParentContent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        addLayer(root, -1, -1)

        // Overlays: plain spinner, spinner with text (PDF download / wipe-write progress), error.
        loadingView = CameraLoadingView(context, 2)
        loadingView.setBackgroundColor(Color.TRANSPARENT)
        loadingView.visibility = View.INVISIBLE
        layerContainer.addView(loadingView, FrameLayout.LayoutParams(-1, -1))
        textLoadingView = CameraLoadingView(context)
        textLoadingView.visibility = View.GONE
        layerContainer.addView(textLoadingView, FrameLayout.LayoutParams(-1, -1))
        loadErrorLayout = LoadErrorLayout(context)
        loadErrorLayout.visibility = View.GONE
        layerContainer.addView(loadErrorLayout, FrameLayout.LayoutParams(-1, -1))
        loadErrorLayout.setOnRetryClickListener {
            loadErrorLayout.visibility = View.GONE
            store.dispatch(FetchAssetDetailDataAction(needLoading = true))
        }
    }

    private fun bindViews() {
        uiScope.launch { bindTitle() }
        uiScope.launch { bindLoading() }
        uiScope.launch { bindTabPage() }
        uiScope.launch { bindEditMode() }
        uiScope.launch { observePageEvents() }
    }

    /** Tab index of the state to the kind of page that shows it. */
    fun getTabType(tabIndex: Int): TabType = when (tabIndex) {
        0 -> TabType.IMAGE
        1 -> TabType.PDF
        else -> TabType.OFFICE
    }

    /**
     * Builds the page of one tab type. The Word/Excel page (an OfficeTabPage, which the tree does not
     * hold yet) is stood in for by its loading skeleton.
     */
    fun createTabPageView(type: TabType): View = when (type) {
        TabType.IMAGE -> ImageTabPage(context, lifecycle, store)
        TabType.PDF -> PDFTabPage(context, lifecycle, store)
        TabType.OFFICE -> OfficeTabSkeletonPage(context)
    }

    /** File-type icon left of the title: none for pictures, the document type otherwise. */
    fun changeTitleIcon(tabIndex: Int) {
        val icon = when (tabIndex) {
            1 -> R.drawable.export_pdf
            2 -> R.drawable.export_word
            3 -> R.drawable.export_excel
            else -> 0
        }
        if (icon == 0) {
            ivTitleIcon.visibility = View.GONE
        } else {
            ivTitleIcon.setImageResource(icon)
            ivTitleIcon.visibility = View.VISIBLE
        }
    }

    fun showLoading() {
        loadErrorLayout.visibility = View.GONE
        loadingView.show()
    }

    fun dismissLoading() {
        loadingView.hide()
    }

    fun showLoadingError() {
        loadingView.hide()
        textLoadingView.hide()
        loadErrorLayout.visibility = View.VISIBLE
    }

    /** Progress text such as "downloading 3/10". */
    fun showScheduleLoading(text: String, index: Int, total: Int) {
        loadingView.hide()
        textLoadingView.setLoadingText("$text $index/$total")
        textLoadingView.show()
    }

    fun showToast(type: AssetEditToastType) {
        val text = when (type) {
            AssetEditToastType.SERVICE_ERROR -> "服务异常，持续恢复中，请稍后再试"
            AssetEditToastType.UPDATE_NAME_EXIST -> ResourceUtil.getString(R.string.DefaultShareExportHandler_e8702a29)
            AssetEditToastType.UPDATE_NAME_FAILED -> ResourceUtil.getString(R.string.DefaultShareExportHandler_d5fc51a1)
            AssetEditToastType.UPDATE_NAME_SUCCESS -> "重命名成功"
            AssetEditToastType.WAIT_SAVE_ASSET -> "文档保存中，请稍后再试"
            AssetEditToastType.PDF_DOWNLOAD_FAILED -> "PDF下载失败，请稍后再试"
        }
        ToastManager.getInstance().showToast(text, 1)
    }

    /** Rename dialog for the asset; the typed name goes to [onExportNameChange]. */
    fun showChangeFileNameDialog(fileName: String?, fromMoreDialog: Boolean) {
        if (fromMoreDialog) {
            AssetEditStatHelper.statMoreRenameClick()
        } else {
            AssetEditStatHelper.statReNameClick()
        }
        val dialog = RenameExportDialog(context, fileName ?: "")
        dialog.setListener(ValueChangeListener(fileName, this, fromMoreDialog))
        dialog.show()
    }

    /**
     * Leave-or-act dialog: "yes" runs [task] (export and/or save; the save action exits the window
     * itself when done), "no" leaves at once, the close icon only dismisses.
     */
    fun showConfirmDialog(message: String, title: String, task: Function0<*>) {
        val dialog = TextDialog(context)
        dialog.addTitleAction(title, R.drawable.common_dialog_close, DetailCallbackAdapter(dialog))
        dialog.setMessageText(message)
        dialog.setButtonTexts(SAVE_AND_EXIT, EXIT_NOW)
        dialog.setOnClickListener(ExitDialogClickListener(task, this))
        dialog.show()
        ThreadManager.post(2, ExitDialogShowTask())
    }

    fun exitWindow() {
        windowManager.removeWindow(this, true)
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        AssetEditStatHelper.statExitClick()
        // Word/Excel pages ask their editor for an unexported tab first (ExitConfirmCallback); they
        // are not in the tree yet, so the image changes decide.
        onEditStateChanged(store.state.value, this)
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.action == KeyEvent.ACTION_UP) {
                onWindowExitEvent(false)
            }
            return true
        }
        return false
    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        when (state) {
            STATE_AFTER_PUSH_IN, STATE_ON_SHOW, STATE_ON_START -> {
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                }
                NavigationBarManager.getInstance().applyNavBarStyle(host, Color.WHITE,
                    com.alrivik.feature.navigationbar.NaviBarIconMode.DARK)
            }
            STATE_BEFORE_POP_OUT, STATE_ON_HIDE, STATE_ON_PAUSE -> {
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                }
                NavigationBarManager.getInstance().restoreNavigationBar(host)
            }
            STATE_AFTER_POP_OUT, STATE_ON_DETACH -> {
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    store.dispatch(LifecycleDestroyAction())
                    uiScope.cancel()
                }
            }
        }
    }

    override fun onGetViewBehind(view: View?): View? = windowManager.getWindowBehind(this)

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    companion object {
        /** Read by the listeners of this package when they run (keeps the class initialised). */
        @JvmField
        val sInitMarker: Int = 0

        /** Read by the exit dialog's close icon in the same way. */
        @JvmField
        val sWindowFlag: Int = 0

        private val TAB_NAMES = arrayOf("图片", "PDF", "Word", "Excel")
        private const val SAVE_AND_EXIT = "保存并退出"
        private const val EXIT_NOW = "直接退出"
        private const val UNSAVED_CHANGES = "图片修改尚未保存，是否保存后退出？"

        /**
         * Leaving with unsaved image changes asks first (saving exits the window when done);
         * otherwise the window closes.
         */
        @JvmStatic
        fun onEditStateChanged(state: AssetEditState, window: AssetDetailEditWindow): Any {
            if (state.isImageChange()) {
                window.showConfirmDialog(UNSAVED_CHANGES, ResourceUtil.getString(R.string.Asset_Edit_Exit_Title)) {
                    window.store.dispatch(SaveAssetImageChangeAction(500L))
                }
            } else {
                window.exitWindow()
            }
            return Unit
        }

        /** Exit dialog buttons: yes runs the pending task, no leaves without it. */
        @JvmStatic
        fun onExitDialogClick(callback: Function0<*>, window: AssetDetailEditWindow, dialog: ProDialog4?, id: Int, obj: Any?) {
            if (id == ProDialog.ID_BUTTON_YES) {
                ThreadManager.post(2, SaveExitStatTask())
                callback.invoke()
            } else if (id == ProDialog.ID_BUTTON_NO) {
                ThreadManager.post(2, ExitNowStatTask())
                window.exitWindow()
            }
        }

        /**
         * Renames the asset. Not yet uploaded (local id only): renamed in the local store. Uploaded:
         * renamed on the server, the title follows on success (code 0); 1201 = name taken.
         */
        @JvmStatic
        fun onExportNameChange(oldName: String?, window: AssetDetailEditWindow, fromMoreDialog: Boolean, newName: String?) {
            if (newName.isNullOrEmpty() || newName == oldName) {
                return
            }
            val store = window.store
            val asset = store.state.value.assetInfo ?: return
            if (asset.fid.isNullOrEmpty()) {
                if (!asset.localFid.isNullOrEmpty()) {
                    AssetRepository.updateFidField(asset.localFid, newName)
                    store.dispatch(UpdateAssetEditStateReducer(fileName = newName))
                }
                return
            }
            val param: MutableMap<String, Any> = HashMap()
            param["fid"] = asset.fid!!
            param["fileName"] = newName
            ModAssetInfoApi.request(param, ValueCallback2<Response<JsonElement>?> { response ->
                ThreadManager.post(2) {
                    val code = response?.code
                    when {
                        response == null -> window.showToast(AssetEditToastType.UPDATE_NAME_FAILED)
                        code == 0 -> {
                            asset.fileName = newName
                            store.dispatch(UpdateAssetEditStateReducer(fileName = newName))
                            window.showToast(AssetEditToastType.UPDATE_NAME_SUCCESS)
                        }
                        code == 1201 -> window.showToast(AssetEditToastType.UPDATE_NAME_EXIST)
                        else -> window.showToast(AssetEditToastType.UPDATE_NAME_FAILED)
                    }
                }
            })
        }
    }
}
