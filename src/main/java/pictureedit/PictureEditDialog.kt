/*
 * Shows a bottom dialog that previews a bitmap and offers a row of actions on it. When it is built
 * from a screenshot it opens straight into the share row; otherwise it shows an edit row taken
 * from PictureEditMenuManager, or a built-in list of five when that data is missing or empty. Both
 * rows go through setMenuItems, which stores menuItems, and the companion helpers look up a tapped
 * index in that list and pass the item to handleEditItem or handleShareItem. Edit items are routed
 * as deeplinks, func: commands or web-window channels, while share items save or share the bitmap.
 * Most paths close the dialog and report statistics.
 */
package pictureedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import collectionutil.CollectionUtils
import com.alibaba.fastjson.JSON
import com.bririlin.browser.R
import com.uc.util.BitmapFactoryUtils
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView
import com.alrivik.feature.share.snapshot.ShareSnapshot
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.share.inter.SharePlatform
import app.adrequest.DeeplinkRegistrar
import editmenu.PictureEditMenuManager
import app.editor.model.EditorItemInfo
import parser.AgentTaskParser
import message.EventDispatcher
import message.MessageIds
import app.share2.ImageShareListener
import app.share2.ShareStatistics
import app.sysinfo.DimenUtil
import app.util5.StringUtils2
import java.io.File

/**
 * imagePath may be null or empty, and then the actions that need a file write the bitmap first;
 * entry selects the labels used for statistics.
 */
class PictureEditDialog(    context: Context,
    private val window: AbsWindow?,
    title: String?,
    private val fromScreenshot: Boolean,
    private val bitmap: Bitmap,
    private val imagePath: String?,
    private val entry: String
) : BaseProDialog(context) {
    /**
     * Items currently shown, in list order. The index that the list view reports is used directly
     * as an index into this list, so this list must be replaced together with the view's data, as
     * setMenuItems does.
     */
    private var menuItems: List<EditorItemInfo> = emptyList()
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var functionContainer: LinearLayout? = null
    private var functionLayout: LinearLayout? = null
    /**
     * Must be created before showShareMenu or setMenuItems runs, since both use it; the init block
     * creates it before calling either one.
     */
    private lateinit var itemListView: UI4ItemSelectListView
    /**
     * Set here at construction, so the null checks on it in the action handlers pass; the
     * cloud-drive path casts it to SavePresenter.
     */
    private var saveHandler: SaveHandler? = SavePresenter()

    init {
        setRootBackgroundColor(ResourceUtil.getColor(R.color.transparent))
        val root: View =
            getLayoutInflater().inflate(R.layout.dialog_picture_edit, getCurrentRow(), false)
        imageView = root.findViewById(R.id.pic_imageView)
        cancelView = root.findViewById(R.id.cancel_textView)
        titleView = root.findViewById(R.id.title)
        // A null or empty title falls back to the default long-screenshot share string.
        titleView?.setText(if (TextUtils.isEmpty(title)) ResourceUtil.getString(R.string.text_long_screenshot_share) else title)
        functionLayout = root.findViewById(R.id.function_layout)
        functionContainer = root.findViewById(R.id.function_container)
        itemListView = UI4ItemSelectListView(getContext(), UI4SmallSelectItemView::class.java)
        cancelView?.setOnClickListener(this)
        // From a screenshot, the share row is shown at once with its title; otherwise the title is
        // hidden and the edit row is built.
        if (fromScreenshot) {
            showShareMenu()
        } else {
            titleView?.setVisibility(View.GONE)
            val data: MutableList<EditorItemInfo>
            val functionList = PictureEditMenuManager.getInstance().getMenuData()
            // With no menu data or an empty list, a fixed set of five edit actions is used: share
            // panel, save to cloud drive, two deeplink actions and save image.
            if (functionList == null || CollectionUtils.isEmpty(functionList.list)) {
                data = mutableListOf(
                    EditorItemInfo(
                        ResourceUtil.getString(R.string.pic_edit_func_share), "func:share_panel",
                        "webmenu_share.png"
                    ),
                    EditorItemInfo(
                        ResourceUtil.getString(R.string.pic_edit_func_save_to_cloud_drive),
                        "func:save_to_cloud_drive",
                        "edit_pic_icon_cloud_drive.png"
                    ),
                    EditorItemInfo(
                        ResourceUtil.getString(R.string.pic_edit_func_erase),
                        "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FStT0XPwq7%2Froutes%2FME2AIVUqb%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26qc_mode%3Dnative%26page%3Deraser%26pay_entry%3Dcamera_eraser_screenshot%26source%3Deraser%26entry%3Dscreenshot%22%2C%22reuse%22%3A1%2C%22replace%22%3A1%2C%22image_path%22%3A%22xxxx%22%7D",
                        "edit_pic_icon_erase.png"
                    ),
                    EditorItemInfo(
                        ResourceUtil.getString(R.string.pic_edit_func_pick_up_text),
                        "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FStT0XPwq7%2Froutes%2FME2AIVUqb%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26qc_mode%3Dnative%26page%3Dword_result%26pay_entry%3Dcamera_word_screenshot%26source%3Dword%26entry%3Dscreenshot%22%2C%22reuse%22%3A1%2C%22replace%22%3A1%2C%22image_path%22%3A%22xxxx%22%7D",
                        "edit_pic_icon_pick_up_text.png"
                    ),
                    EditorItemInfo(
                        ResourceUtil.getString(R.string.pic_edit_func_save_img),
                        "func:save_snapshot",
                        "edit_pic_icon_save.png"
                    ))
            } else {
                data =
                    arrayListOf<EditorItemInfo>()
                val baseDir = PictureEditMenuManager.getInstance().getIconDir()
                // Entries missing a title, URL or icon are skipped. The icon file is resolved
                // under the icon directory, so directory d and icon a.png give d/a.png, and it is
                // stored as subtitle so that setMenuItems decodes it as the item's icon.
                for (bean in functionList.list) {
                    if (TextUtils.isEmpty(bean.title) || TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(
                            bean.icon
                        )
                    ) {
                        continue
                    }
                    val iconPath = baseDir + File.separator + bean.icon
                    val info =
                        EditorItemInfo(bean.title, bean.url, "")
                    info.subtitle = iconPath
                    data.add(info)
                }
            }
            setMenuItems(data)
            // Selections in the edit row reach handleEditItem through onEditItemSelected, which
            // catches failures.
            itemListView.setSelectedItemListener { index ->
                onEditItemSelected(this@PictureEditDialog, index)
            }
        }
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list spans the
        // container's width and takes its own height.
        functionContainer?.addView(itemListView, LinearLayout.LayoutParams(-1, -2))
        val lp = LinearLayout.LayoutParams(-1, -1)
        addNewRow().addView(root, lp)
        // Applies theme colors and rounded backgrounds now that the views have been found.
        onThemeChange()
        val originHeight = bitmap.height
        val originWidth = bitmap.width
        val layoutParams = imageView?.getLayoutParams()
        // The preview is the screen width less 96dp, and its height keeps the bitmap's aspect
        // ratio. For example, a 1080px screen where dp2px(96f) is 288 and a 1080x2340 bitmap give
        // a 792x1716 view.
        val newWidth =
            ScreenMetrics.instance.getScreenWidth() - DimenUtil.dp2px(96f)
        val newHeight = newWidth.toFloat() / originWidth * originHeight
        if (layoutParams != null) {
            layoutParams.width = newWidth
        }
        if (layoutParams != null) {
            layoutParams.height = newHeight.toInt()
        }
        imageView?.setImageBitmap(bitmap)
        root.findViewById<View>(R.id.shadow_view).background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                0x222222, 0x33222222
            )
        )
        initDialogAttribute()
    }

    private fun getStatSource(): String {
        // Maps entry to the statistics source label; any other entry yields an empty string.
        return when (this.entry) {
            "screenshot" -> "window"
            "web_menu" -> "long_press"
            "tool_box" -> "toolbar"
            else -> ""
        }
    }

    /**
     * Routes an item by its url: a URL that the deeplink registrar parses is dispatched, a func:
     * value runs a built-in action, and anything else is opened as a web-window channel. An empty
     * url returns before the dialog is dismissed or any statistics are sent.
     */
    private fun handleEditItem(item: EditorItemInfo) {
        if (TextUtils.isEmpty(item.url)) {
            return
        }
        val params = (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).parseRequest(
            item.url
        )
        val imagePath = imagePath
        // A parsed request that the registrar cannot handle is dropped, but the dialog still
        // closes and the click is still reported.
        if (params != null) {
            if ((DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).canHandle(params)) {
                if (StringUtils2.isNotBlank(params.extraJson)) {
                    // Any exception in this block falls back to dispatching params as they stand.
                    try {
                        val extraInfo = AgentTaskParser.parse(params.extraJson)
                        // The image path is filled in only when the extra JSON already has an
                        // image_path key; other requests are dispatched unchanged.
                        if (extraInfo.containsKey("image_path")) {
                            // With a known imagePath the request is dispatched at once; otherwise
                            // the dispatch happens inside BitmapWriter's callback, once the bitmap
                            // has been written.
                            if (!TextUtils.isEmpty(imagePath)) {
                                extraInfo["image_path"] = imagePath
                                params.setExtraJson(JSON.toJSONString(extraInfo))
                                (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).dispatch(
                                    params
                                )
                            } else {
                                // No saved file yet: write the bitmap first, then pass its path on
                                BitmapWriter.writeToFile(
                                    bitmap,
                                    BitmapWriter.BitmapSaveCallback { path ->
                                        extraInfo["image_path"] =
                                            if (TextUtils.isEmpty(path)) "" else path
                                        // An empty path from the writer still leads to a dispatch,
                                        // with image_path set to an empty string.
                                        params.setExtraJson(JSON.toJSONString(extraInfo))
                                        (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).dispatch(
                                            params
                                        )
                                    })
                            }
                        } else {
                            (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).dispatch(params)
                        }
                    } catch (e: Exception) {
                        (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).dispatch(params)
                    }
                } else {
                    (DeeplinkRegistrar.getInstance() as DeeplinkRegistrar).dispatch(params)
                }
            }
        } else if (item.url.startsWith("func:")) {
            // func: values are matched exactly; an unknown func: value does nothing here, yet the
            // dialog still closes.
            when (item.url) {
                "func:share_panel" -> {
                    // Replaces the edit row with the share row in place, which is why this is the
                    // only item that keeps the dialog open.
                    showShareMenu()
                    // When the dialog did not start from a screenshot, this source is screenedit.
                    // From a screenshot, entry normal is reported as web and any other entry as
                    // itself.
                    val source =
                        if (fromScreenshot) (if ("normal" == this.entry) "web" else this.entry) else "screenedit"
                    ShareStatistics.reportLongPicShow(source, null)
                }

                "func:save_snapshot", "func:share_save" -> saveImage()
                "func:save_to_cloud_drive" -> if (!TextUtils.isEmpty(imagePath)) {
                    // With a saved file, its path is uploaded directly; without one, the bitmap is
                    // written first and SaveCompleteListener uploads the result.
                    if (saveHandler != null) {
                        CloudDriveUploader.upload(
                            arrayOf(imagePath!!),
                            CloudUploadListener()
                        )
                    }
                } else {
                    if (saveHandler != null) {
                        BitmapWriter.writeToFile(bitmap, SaveCompleteListener(this.saveHandler as SavePresenter))
                    }
                }
            }
        } else {
            // Any other url becomes the channel of a new web window, which is opened through the
            // event dispatcher.
            val params = WebWindowParams()
            val channel = item.url
            params.channel = channel
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
        }
        // Every other item closes the dialog once its action has been started.
        if (item.url != "func:share_panel") {
            dismiss()
        }
        // Reported for every non-empty url, including the share panel and requests that were
        // dropped.
        ShareStatistics.reportScreenshotEditClick(window, item.name, getStatSource())
    }

    /**
     * Hands the bitmap to SaveImageAction through the storage permission request, together with
     * the text shown when the permission is denied.
     */
    private fun saveImage() {
        if (saveHandler != null) {
            PermissionsUtil.requestStoragePermissionSimple(
                SaveImageAction(bitmap), true,
                ResourceUtil.getString(R.string.permission_dialog_denied_content_picture),
                "ScreenShot_Save"
            )
        }
    }

    private fun shareToPlatform(platform: SharePlatform) {
        if (saveHandler != null) {
            // Shares the bitmap itself, not a file path, using an ImageShareListener for the
            // chosen platform.
            ShareSnapshot.shareBitmap(bitmap, ImageShareListener(platform))
        }
    }

    /**
     * Runs the share action for a func: url and then reports it. A url without the func: prefix
     * only closes the dialog, and every non-empty url closes it.
     */
    private fun handleShareItem(item: EditorItemInfo) {
        if (TextUtils.isEmpty(item.url)) {
            return
        }
        if (item.url.startsWith("func:")) {
            when (item.url) {
                "func:share_save" -> saveImage()
                "func:share_wechat_moments" -> shareToPlatform(SharePlatform.WECHAT_TIMELINE)
                "func:share_wechat" -> shareToPlatform(SharePlatform.WECHAT_FRIENDS)
                "func:share_qq" -> {
                    val platform = SharePlatform.QQ
                    platform.setAppId("YOUR_QQ_APP_ID")
                    shareToPlatform(platform)
                }
            }
            // Maps the same urls to statistics button names; an unmatched func: url is reported
            // with an empty btn.
            var btnStr = ""
            when (item.url) {
                "func:share_save" -> btnStr = "album"
                "func:share_wechat_moments" -> btnStr = "timeline"
                "func:share_wechat" -> btnStr = "wechat"
                "func:share_qq" -> btnStr = "qq"
            }
            val stat: MutableMap<String, String> = HashMap()
            // Here the source is screenshot only for entry screenshot and web for any other entry,
            // unlike the share_panel source in handleEditItem.
            val source = if (fromScreenshot)
                (if ("screenshot" == this.entry) "screenshot" else "web")
            else
                "screenedit"
            stat["btn"] = btnStr
            stat["click_src"] = this.entry
            stat["source"] = source
            StatAgent.onEvent(ShareStatistics.longPicShareClickEvent, stat)
        }
        dismiss()
    }

    /**
     * Stores the list and fills the list view. Item indices start at 0 because of the
     * pre-increment from -1, so they match positions in menuItems.
     */
    private fun setMenuItems(menuItems: List<EditorItemInfo>) {
        this.menuItems = menuItems
        // Five slots are expected by default; a list of exactly four items, such as the share row,
        // uses four.
        itemListView.setExpectFillCount(5)
        val listData: MutableList<UI4ItemSelectListView.ItemData> =
            mutableListOf<UI4ItemSelectListView.ItemData>()
        var index = -1
        for (m in menuItems) {
            val itemData = UI4ItemSelectListView.ItemData(++index, m.description, m.name)
            if (!TextUtils.isEmpty(m.action)) {
                itemData.setAction(m.action)
            }
            // A non-empty subtitle is read as an image path and decoded into a themed icon; if
            // decoding returns null, the item gets no icon drawable.
            if (!TextUtils.isEmpty(m.subtitle)) {
                val bitmap =
                    BitmapFactoryUtils.decodeResource(getContext().getResources(), 0, m.subtitle, null, 0f, 0f, false)
                if (bitmap != null) {
                    val drawable = BitmapDrawable(getContext().getResources(), bitmap)
                    ResourceUtil.themeDrawable(drawable)
                    itemData.setIconDrawable(drawable)
                }
            }
            listData.add(itemData)
        }
        if (listData.size == 4) {
            itemListView.setExpectFillCount(4)
        }
        itemListView.setSelectable(false)
        itemListView.setItemList(listData, 0)
    }

    /**
     * Makes the title visible again because the edit flow hides it. It then swaps in the four
     * share items and sends selections to handleShareItem.
     */
    private fun showShareMenu() {
        titleView?.setVisibility(View.VISIBLE)
        val shareData: List<EditorItemInfo> =
            listOf<EditorItemInfo>(
                EditorItemInfo(
                    ResourceUtil.getString(R.string.share_we_chat_friends),
                    "func:share_wechat", "share_wechat_friends.svg", "share_wechat_friends.svg"
                ),
                EditorItemInfo(
                    ResourceUtil.getString(R.string.share_we_chat_time_line),
                    "func:share_wechat_moments", "share_wechat_timelines.svg",
                    "share_wechat_timelines.svg"
                ),
                EditorItemInfo(
                    ResourceUtil.getString(R.string.share_qq_friends),
                    "func:share_qq", "share_qq_friends.svg",
                    "share_qq_friends.svg"
                ),
                EditorItemInfo(
                    ResourceUtil.getString(R.string.share_dialog_long_save),
                    "func:share_save", "edit_pic_icon_save.png"
                ))
        setMenuItems(shareData)
        itemListView.setSelectedItemListener { index ->
            onSharePanelItemSelected(this@PictureEditDialog, index)
        }
    }

    /**
     * Pins the dialog to the bottom of the screen with the push-pop animation and a full-width,
     * full-height window layout.
     */
    private fun initDialogAttribute() {
        val window = getWindow()
        val animStyle: Int = R.style.dialog_pushpop
        if (window != null) {
            val lp = window.getAttributes()
            lp?.gravity = Gravity.BOTTOM
            window.setAttributes(lp)
            window.setWindowAnimations(animStyle)
            window.setLayout(-1, -1)
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        // Only a click on the cancel view is reported, with web as the source when the dialog came
        // from a screenshot; any click that reaches here closes the dialog.
        if (v != null && v.getId() == R.id.cancel_textView) {
            if (fromScreenshot) {
                ShareStatistics.reportLongPicClose("web", null)
            } else {
                ShareStatistics.reportScreenshotEditClick(window, "取消", getStatSource())
            }
        }
        dismiss()
    }

    /**
     * Text colors and backgrounds are read again from the current theme each time this runs: the
     * cancel view gets 12dp radii on all four values, and the function panel gets two 24dp radii
     * and two zero radii.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        titleView?.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"))
        cancelView?.setTextColor(ResourceUtil.getColorByName("default_maintext_gray"))
        if (cancelView != null) {
            ResourceUtil.themeType
            cancelView!!.setBackground(
                ResourceUtil.getRoundRectDrawable(
                    DimenUtil.dp2px(12f),
                    DimenUtil.dp2px(12f),
                    DimenUtil.dp2px(12f),
                    DimenUtil.dp2px(12f),
                    ResourceUtil.getColorByName("default_button_gray")
                )
            )
        }
        if (functionLayout != null) {
            ResourceUtil.themeType
            functionLayout!!.setBackground(
                ResourceUtil.getRoundRectDrawable(
                    DimenUtil.dp2px(24f),
                    DimenUtil.dp2px(24f),
                    0,
                    0,
                    ResourceUtil.getColorByName("default_panel_white")
                )
            )
        }
    }

    override fun show() {
        // Statistics are reported only after the base class has shown the dialog.
        super.show()
        if (fromScreenshot) {
            val source =
                if (fromScreenshot) (if ("normal" == this.entry) "web" else this.entry) else "screenedit"
            ShareStatistics.reportLongPicShow(source, null)
        } else {
            // Joins item names with underscores, so names A, B and C give A_B_C; an empty list
            // gives an empty string.
            var items = ""
            for (i in menuItems.indices) {
                items = if (i == menuItems.size - 1) {
                    items + menuItems.get(i).name
                } else {
                    items + menuItems.get(i).name + "_"
                }
            }
            ShareStatistics.reportScreenshotEditDisplay(
                window, items,
                getStatSource()
            )
        }
    }

    companion object {
        /**
         * Called from the share row's selection listener with the position the list view reports.
         */
        fun onSharePanelItemSelected(dialog: PictureEditDialog, index: Int) {
            // Any exception from the index lookup or the handler is logged, and the dialog is
            // closed.
            try {
                dialog.handleShareItem(dialog.menuItems.get(index))
            } catch (e: Exception) {
                Log.e("PictureEditDialog", "share item failed", e)
                dialog.dismiss()
            }
        }

        fun onEditItemSelected(dialog: PictureEditDialog, index: Int) {
            // Same as above: failures while handling an edit item are logged and close the dialog.
            try {
                dialog.handleEditItem(dialog.menuItems.get(index))
            } catch (e: Exception) {
                Log.e("PictureEditDialog", "edit item failed", e)
                dialog.dismiss()
            }
        }
    }
}
