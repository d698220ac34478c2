/*
 * Builds the Quark-only cleaner page. It has a tinted header showing storage usage, a scrollable
 * list of cleanable groups in two titled sections, and a clean button pinned to the bottom. The
 * constructor lays out the views and then requests all-files access, and the permission callback
 * starts the scan. The scan first renders the manager's current data, then runs a full scan off
 * the calling thread and hands the result back through ThreadManager. pageStatus goes SCAN →
 * NORMAL after the scan, NORMAL → CLEAN on a clean tap, and back to NORMAL when the header's
 * cleaning callback fires. The list rows and the button both read it, so it must be set before
 * refreshList and updateCleanButton run.
 */
package com.alrivik.feature.cleaner.quarkinfopage

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cleanaction.AssetCache
import cleanaction.CleanTask
import app.cache.cleaner.QuarkCleanerManager
import cleaner.stat.CleanerStats
import braravel.SizeFormatter
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.base.AbsLifecycleWindow
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanQuarkInfoHeaderView
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanerQuarkInfoExpandedView
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanerQuarkWebDownloadView
import com.alrivik.feature.personal.mianpage.DialogConfig
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TitleBar
import com.ucweb.common.util.permission.scene.ManageAllFileScene
import com.ucweb.common.util.thread.ThreadManager
import app.adrequest.DeeplinkRegistrar
import app.sysinfo.DimenUtil.dpToPx
import logging.LogLevel
import app.logging2.Logger2
import message.EventDispatcher
import message.MessageIds
import app.stat4.ExtraPageInfo
import app.stat4.SpmUtils
import file.detect.StorageUtil
import app.util9.StatusBarUtil

/**
 * Every stats call made by this window passes the same source string, which is taken once from the
 * optional param map.
 */
@SuppressLint("ViewConstructor")
class CleanQuarkInfoWindow(
    context: Context,
    windowManager2: WindowManager2,
    param: Map<String, String>?
) : AbsLifecycleWindow(context, windowManager2),
    ExtraPageInfo {

    private val context: Context
    private val windowManager: WindowManager2
    private val cleanButton: TextView
    private val listContainer: LinearLayout
    private val headerView: CleanQuarkInfoHeaderView
    /**
     * Starts in SCAN, so updateCleanButton keeps the button disabled until a full scan result
     * arrives.
     */
    private var pageStatus = CleanQuarkInfoPageStatus.SCAN
    /**
     * Stays null until applyScanResult or refreshData sets it. While it is null, onCleanClick and
     * postCleanTask return without doing anything.
     */
    private var cleanData: CleanerExpandedData? = null
    /**
     * Holds the checked bytes from the last updateCleanButton pass in NORMAL status. onCleanClick
     * reads it, so it is only as current as the last button update.
     */
    private var checkedSize = 0L
    private val statusBarHeight: Int
    val source: String

    init {
        this.context = context
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        windowManager = windowManager2
        // A null map and a missing "src" key both give "other". Only the value "quark_setting"
        // adds the back-home icon to the title bar.
        source = param?.get("src") ?: "other"
        val quarkSetting = source == "quark_setting"
        this.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        // No space is reserved for the status bar. The title bar gets statusBarHeight as its top
        // margin, and the top background starts at the very top, behind the status bar.
        this.setStatusBarShow(false)
        val titleHeight = dpToPx(60f)
        val topBgHeight = dpToPx(263f)
        val topBg = View(context)
        topBg.background = this.topBackground
        // This height is a placeholder. The pre-draw listener below replaces it once the header
        // has been measured.
        layerContainer.addView(topBg, ViewGroup.LayoutParams(-1, topBgHeight))
        val titleAndBodyContainer = LinearLayout(context)
        titleAndBodyContainer.orientation = LinearLayout.VERTICAL
        layerContainer.addView(titleAndBodyContainer, ViewGroup.LayoutParams(-1, -1))
        val titleBar = TitleBar(context).apply {
            title = "夸克专清"
            setBackIcon(ResourceUtil.getDrawable("back.svg"))
            if (quarkSetting) setBackHomeIcon(
                ResourceUtil.getDrawable("clean_back_home.png")
            )
            setBackClickListener(CleanQuarkInfoTitleBarListener(this@CleanQuarkInfoWindow))
            this.titleBar.setBackgroundColor(Color.TRANSPARENT)
        }
        titleAndBodyContainer.addView(
            titleBar.titleBar,
            LinearLayout.LayoutParams(-1, titleHeight).apply {
                topMargin = statusBarHeight
            })
        val scrollView = ScrollView(context)
        titleAndBodyContainer.addView(
            scrollView,
            LinearLayout.LayoutParams(-1, -1).apply {
                // Leaves room for the 50dp bottom button plus its two 20dp margins (50 + 20 + 20 =
                // 90dp), so the end of the list is not covered by the button.
                bottomMargin = dpToPx(90f)
            }
        )
        val scrollViewContent = LinearLayout(context)
        scrollViewContent.orientation = LinearLayout.VERTICAL
        scrollView.addView(scrollViewContent, ViewGroup.LayoutParams(-1, -2))
        this.headerView = CleanQuarkInfoHeaderView(context)
        headerView.updateStorageInfo(
            StorageUtil.getExternalTotalBytes(),
            StorageUtil.getExternalAvailableBytes()
        )
        scrollViewContent.addView(this.headerView, ViewGroup.LayoutParams(-1, -2))
        // headerView.height is 0 until layout has run, so the background is resized on the first
        // pre-draw pass instead. For example, a 72px status bar, a 180px title and a 600px header
        // give a background height of 852px.
        headerView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first makes the resize happen once, not on every later
                // frame.
                headerView.viewTreeObserver.removeOnPreDrawListener(this)
                topBg.layoutParams.height =
                    statusBarHeight + titleHeight + headerView.height
                Logger2.log(
                    LogLevel.DEBUG,
                    "dev_tag",
                    "headerView height: " + headerView.height + " bg height: " + topBg.layoutParams.height
                )
                topBg.requestLayout()
                // Returning true lets the current frame draw with the old background height;
                // requestLayout applies the new height on the next pass.
                return true
            }
        })
        this.listContainer = LinearLayout(context)
        listContainer.orientation = LinearLayout.VERTICAL
        listContainer.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        scrollViewContent.addView(listContainer, ViewGroup.LayoutParams(-1, -2))

        // ColorStateList picks the first state set that matches. The empty set matches any state,
        // so it has to come last, where it acts as the disabled colour.
        val cleanBtnTextColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                0xFFFFFFFF.toInt(),
                ResourceUtil.getColor("Text_Grey3")
            )
        )
        val buttonBgTextColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                -15903745,
                ResourceUtil.getColor("Button_Grey")
            )
        )
        this.cleanButton = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(cleanBtnTextColor)
            setTypeface(null, Typeface.BOLD)
            background = GradientDrawable().apply {
                setColor(buttonBgTextColor)
                cornerRadius = ResourceUtil.getDimen(10f).toFloat()
            }
            gravity = Gravity.CENTER
            text = "一键清理"
        }
        layerContainer.addView(
            cleanButton,
            FrameLayout.LayoutParams(-1, dpToPx(50f)).apply {
                gravity = Gravity.BOTTOM
                val margin = dpToPx(20f)
                setMargins(margin, margin, margin, margin)
            }
        )
        cleanButton.setOnClickListener(View.OnClickListener { view: View? ->
            this.onCleanClick(
                view
            )
        })
        // Nothing is scanned until this callback fires, so the list stays empty while the
        // permission flow is pending.
        PermissionsUtil.requestManageAllFilePermission(
            ValueCallback { aBoolean: Boolean? ->
                this.startScan(
                    aBoolean
                )
            },
            PermissionDialogConfig(
                PermissionDialogConfig.Builder().apply {
                    setCancelable(true)
                    setDeniedText("CleanUtil_$source")
                    setPositiveText("为了保证完整扫描空间占用情况，请允许造点AI访问设备上的文件")
                    setEnabled(false)
                }),
            ManageAllFileScene.FILE_MANAGER
        )
    }

    /**
     * A new drawable is built on every read, so its colours follow the night-mode setting at the
     * time it is read.
     */
    private val topBackground: Drawable
        get() = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (this.isNightTheme)
                intArrayOf(-1726730916, -1727526128)
            else
                intArrayOf(-1713969921, -1711801345)
        )

    /**
     * Status must become NORMAL before refreshList and updateCleanButton run. Otherwise the rows
     * would be built in scan mode and the button would stay disabled.
     */
    private fun applyScanResult(data: CleanerExpandedData) {
        this.cleanData = data
        this.pageStatus = CleanQuarkInfoPageStatus.NORMAL
        refreshList(data)
        headerView.resetToSize(data.size)
        updateCleanButton(data)
    }

    // Shows the current data while the full scan runs in the background
    private fun startScan(granted: Boolean?) {
        // Used later to report the total scan duration, measured from here rather than from the
        // start of the background work.
        val startTime = System.currentTimeMillis()
        pageStatus = CleanQuarkInfoPageStatus.SCAN
        // The current data is shown at once in SCAN mode so the page is not blank while the scan
        // runs. The !! throws if the manager returns null.
        val data = QuarkCleanerManager.getInstance().getCurrentData()!!
        updateCleanButton(data)
        refreshList(data)
        headerView.startScanAnimation()
        ThreadManager.executeOnBackground { scanInBackground(startTime) }
    }

    private fun scanInBackground(startTime: Long) {
        // Blocks this background thread until the full scan finishes. It then reports the result
        // together with the storage totals and the time elapsed since startScan.
        val data = QuarkCleanerManager.getInstance().scanAll()!!
        CleanerStats.reportCleaningSummary(
            data,
            StorageUtil.getExternalTotalBytes(), StorageUtil.getExternalAvailableBytes(),
            System.currentTimeMillis() - startTime,
            source
        )
        // The result is passed to applyScanResult through ThreadManager rather than applied from
        // the scanning thread.
        ThreadManager.post(2) { applyScanResult(data) }
    }

    /**
     * Replaces the shown data and header size. Unlike applyScanResult, it leaves pageStatus and
     * the clean button as they are.
     */
    fun refreshData(data: CleanerExpandedData) {
        this.cleanData = data
        refreshList(data)
        headerView.resetToSize(data.size)
    }

    /**
     * Rebuilds the whole list from scratch on every call. Type-23 entries are kept out of the
     * first section, and the first of them, if any, is rendered under the download bar instead.
     * The warning-red section title and the download bar are added every time, even when data.list
     * is null.
     */
    private fun refreshList(data: CleanerExpandedData) {
        val list = listContainer
        list.removeAllViews()
        val filteredList =
            data.list?.filterTo(mutableListOf()) { it.type != 23 }
        if (!filteredList.isNullOrEmpty()) {
            addSectionTitle(list, "放心清理", ResourceUtil.getColor("Quark_Blue"))
            // One listener is shared by all rows. It recounts the whole data tree, not only the
            // row that changed, so the button reflects every checked child.
            val listener: CleanerQuarkInfoExpandedView.OnDataCheckChangeListener =
                object :
                    CleanerQuarkInfoExpandedView.OnDataCheckChangeListener {
                    override fun onDataChecked(checkData: CleanerExpandedData) {
                        CleanerStats.reportItemSelected(
                            checkData,
                            source
                        )
                        updateCleanButton(data)
                    }
                }
            for (child in filteredList) {
                val view = CleanerQuarkInfoExpandedView(context)
                view.setOnDataCheckChangeListener(listener)
                view.setStatus(this.pageStatus)
                list.addView(view, ViewGroup.LayoutParams(-1, -2))
                view.setData(child)
            }
        }
        addSectionTitle(list, "谨慎清理", ResourceUtil.getColor("Warning_Red"))
        val downloadHeaderView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val inset = dpToPx(20f)
            setPadding(inset, 0, inset, 0)
            val drawable = GradientDrawable()
            drawable.setColor(ResourceUtil.getColor("OnPage_Bg_Grey2"))
            drawable.setCornerRadius(ResourceUtil.getDimen(14f).toFloat())
            setBackground(drawable)
        }
        list.addView(
            downloadHeaderView,
            LinearLayout.LayoutParams(-1, dpToPx(60f)).apply {
                val inset = dpToPx(20f)
                setMargins(inset, dpToPx(10f), inset, 0)
            })
        val icon = ImageView(context)
        icon.setImageDrawable(ResourceUtil.getDrawable("download_bar_cloud_download.png"))
        downloadHeaderView.addView(icon, ViewGroup.LayoutParams(dpToPx(20f), dpToPx(20f)))
        val name = TextView(context).apply {
            setText("网盘下载")
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setTypeface(null, Typeface.BOLD)
        }
        downloadHeaderView.addView(
            name,
            LinearLayout.LayoutParams(0, -2, 1f)
                .apply { leftMargin = dpToPx(6f) })
        val arrow = ImageView(context)
        arrow.setImageDrawable(ResourceUtil.getDrawable("history_novel_banner_enter.png"))
        downloadHeaderView.addView(arrow, ViewGroup.LayoutParams(dpToPx(16f), dpToPx(16f)))
        downloadHeaderView.setOnClickListener(View.OnClickListener { view: View? ->
            this.onDownloadClick(
                view
            )
        })
        // Only the first type-23 entry is shown. Any further type-23 entries appear in neither
        // section.
        val downloadData = data.list?.firstOrNull { it.type == 23 }
        downloadData?.let {
            val webFileView = CleanerQuarkWebDownloadView(context)
            webFileView.setStatus(this.pageStatus)
            list.addView(
                webFileView,
                LinearLayout.LayoutParams(-1, -2).apply {
                    val inset = dpToPx(20f)
                    setMargins(inset, dpToPx(16f), inset, 0)
                }
            )
            // Sub-item taps go to a listener that reads this window's source for stats.
            webFileView.setOnSubItemClickListener(CleanQuarkWebDownloadListener(this))
            webFileView.setData(it)
        }
    }

    /**
     * Adds a bold title row with wrap-content width. It sits at the start of the vertical list,
     * with 20dp padding on three sides and 10dp below.
     */
    private fun addSectionTitle(list: LinearLayout, s: String, color: Int) {
        list.addView(
            TextView(context).apply {
                text = s
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(color)
                setTypeface(null, Typeface.BOLD)
                gravity = Gravity.CENTER
                val padding = dpToPx(20f)
                setPadding(padding, padding, padding, dpToPx(10f))
            },
            ViewGroup.LayoutParams(-2, -2)
        )
    }

    /**
     * Outside NORMAL status the button shows the bare label and is disabled. The early return also
     * leaves checkedSize unchanged.
     */
    private fun updateCleanButton(data: CleanerExpandedData) {
        if (pageStatus != CleanQuarkInfoPageStatus.NORMAL) {
            cleanButton.text = "一键清理"
            this.cleanButton.isEnabled = false
            return
        }
        // Type 21 entries are counted by item, all others by checked size
        val selectNum = data.list
            ?.firstOrNull { it.type == 21 }
            ?.list?.count { it.checked } ?: 0
        // Sums the sizes of checked children across every group that is not type 21. A null group
        // list or a null child list counts as 0.
        val selectSize = data.list
            ?.filter { it.type != 21 }
            ?.sumOf { parent ->
                parent.list?.filter { it.checked }?.sumOf { it.size } ?: 0L
            } ?: 0L
        // For example, two checked type-21 items and 0 bytes elsewhere enable the button with the
        // item-count suffix. Checked bytes take precedence, so 3 items plus some checked bytes
        // show only the formatted size.
        cleanButton.isEnabled = selectNum > 0 || selectSize > 0
        val text = "一键清理" +
                if (selectSize > 0) {
                    "(" + SizeFormatter.formatSize(selectSize) + ")"
                } else if (selectNum > 0) {
                    "($selectNum" + "项目)"
                } else ""
        // Saved for onCleanClick, which uses it to split the header animation into cleaned bytes
        // and remaining bytes.
        this.checkedSize = selectSize
        this.cleanButton.text = text
    }

    /**
     * Runs in this order: report the start, switch to CLEAN (which disables the button), and start
     * the header animation, whose completion callback returns the page to NORMAL. Then it runs the
     * manager's clean, reports the result with its duration, finishes the animation, and rebuilds
     * the list.
     */
    private fun onCleanClick(view: View?) {
        val data = cleanData ?: return
        CleanerStats.reportCleaningStart(data, checkedSize, source)
        val startTime = System.currentTimeMillis()
        pageStatus = CleanQuarkInfoPageStatus.CLEAN
        updateCleanButton(data)
        // The remaining amount is total minus checked. For example, with 500 MB total and 120 MB
        // checked, the header animates 120 MB cleaned and 380 MB left.
        headerView.startCleaning(
            checkedSize,
            data.size - checkedSize
        ) { onCleanFinished() }
        // Called directly rather than through ThreadManager, so the duration reported next covers
        // this clean call.
        QuarkCleanerManager.getInstance().clean(data)
        CleanerStats.reportCleaningResult(
            data,
            checkedSize,
            System.currentTimeMillis() - startTime, source
        )
        headerView.finishCleanAnimation(checkedSize, data.size - checkedSize)
        // Rebuilt while still in CLEAN status. onCleanFinished rebuilds the list again once the
        // header reports completion.
        refreshList(data)
    }

    /**
     * Reached only through the header's completion callback. cleanData is non-null here because
     * onCleanClick returns early without it.
     */
    private fun onCleanFinished() {
        this.pageStatus = CleanQuarkInfoPageStatus.NORMAL
        val data = cleanData
        updateCleanButton(data!!)
        refreshList(data)
    }

    /**
     * A logged-in user gets the AssetCache action run at once. Otherwise a non-cancelable login
     * window is requested through the event dispatcher, with that same action attached via
     * setAction.
     */
    private fun onDownloadClick(view: View?) {
        CleanerStats.reportCloudDownloadClick(source)
        val run: Runnable = AssetCache()
        if (AccountManager.getInstance().isLogin) {
            run.run()
        } else {
            val config = DialogConfig()
            config.isShowing = false
            config.accountDefine = AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry>(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginEntry.CLOUD_DRIVE_DOWNLOAD,
                AccountDefine.BindEntry.CLOUD_DRIVE_DOWNLOAD
            )
            config.title = "2"
            config.setAction(run)
            config.isCancelable = false
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_WINDOW, 0, 0, config)
        }
    }

    /**
     * Opens the cleaner main page through the deeplink registrar, marking the source as
     * quark_setting.
     */
    fun navigateToMainPage() {
        (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar)
            .handleUrl("http://www.deeplink.example?qk_biz=clean_util&qk_module=main_page&src=quark_setting")
    }

    /**
     * Builds a new map on every call. Both src and entry carry this window's source.
     */
    override fun getExtras(): Map<String, String> {
        val stat: MutableMap<String, String> = mutableMapOf()
        stat["ev_ct"] = "quark_cleaning"
        stat["src"] = this.source
        stat["entry"] = this.source
        stat["qk_tech"] = "native"
        return stat
    }

    override fun getPageName(): String = "Page_cleaning_quark"
    override fun getSpm(): String = SpmUtils.withPrefixAndTwoParts(
        "cleaning_quark",
        "0", "0"
    )

    private val isNightTheme: Boolean
        get() = ResourceUtil.isNightMode()

    val windowManager2: WindowManager2
        get() = this.windowManager

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    /**
     * Does nothing until cleanData is set. After that, it hands this window to a CleanTask on
     * ThreadManager.
     */
    fun postCleanTask() {
        val data = cleanData
        if (data == null) return
        ThreadManager.execute(CleanTask(this))
    }
}
