/*
 * Presents a bottom sheet that previews a long screenshot bitmap and lists share targets built
 * from the share data's target names. The bitmap is then handed to ShareSnapshot to share or save.
 * The init block inflates the layout and fills two parallel lists, items for the select list and
 * platforms for the matching SharePlatform values. It wires the select list to the static
 * onItemSelected, which looks up the platform by position. Saving goes through a storage
 * permission request whose callback, saveSnapshot, writes the bitmap only on a granted result.
 * Show, close and share clicks are reported through ShareStatistics, and every click or selection
 * path ends by dismissing the dialog.
 */
package app.share2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView
import com.alrivik.feature.share.data.ShareWebLongPicData
import com.alrivik.feature.share.snapshot.ShareSnapshot
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.share.inter.SharePlatform
import app.sysinfo.DimenUtil
import com.uc.base.jssdk.JsSdkManager
import org.json.JSONObject

class LongPicShareDialog(context: Context, bitmap: Bitmap, shareData: ShareWebLongPicData) :
    BaseProDialog(context) {
    /**
     * Assigned in the init block at the bottom, which Kotlin runs after the property initializers
     * above because it follows them in declaration order, so items and platforms already exist
     * when it fills them.
     */
    private val bitmap: Bitmap
    private val shareData: ShareWebLongPicData
    /**
     * Kept parallel to platforms: entry i here is the icon and label for platforms[i], and
     * onItemSelected relies on that pairing.
     */
    private val items: ArrayList<UI4ItemSelectListView.ItemData> = ArrayList()
    private val platforms: ArrayList<SharePlatform> = ArrayList()
    /**
     * These view references stay null until init finds them in the inflated layout, and
     * onThemeChange only touches them through safe calls.
     */
    private var picView: ImageView? = null
    private var titleView: TextView? = null
    private var cancelView: TextView? = null
    private var shareLayout: LinearLayout? = null
    private var containerLayout: LinearLayout? = null
    private var selectList: UI4ItemSelectListView? = null

    /**
     * Anchors the window to the bottom edge with the push/pop animation and stretches it over the
     * full screen; the attributes object is assigned back so the gravity change is applied to the
     * window.
     */
    private fun initDialogAttribute() {
        val w = window
        val wlp = w?.attributes
        if (wlp != null) {
            wlp.gravity = Gravity.BOTTOM
        }
        w?.attributes = wlp
        w?.setWindowAnimations(R.style.dialog_pushpop)
        w?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Reports the show only after super.show, using "web" as the source when the share data
     * carries none.
     */
    override fun show() {
        super.show()
        if (shareData != null) {
            val src = if (shareData.source != null) shareData.source else "web"
            ShareStatistics.reportLongPicShow(src, shareData)
        }
    }

    /**
     * Recolours the title, the cancel button and the share panel for the current theme; the panel
     * rounds only its top corners by 24dp, and the cancel button rounds all four by 12dp.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        titleView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        cancelView?.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        val cancelRadius = DimenUtil.dpToPx(12f)
        cancelView?.background = ResourceUtil.getRoundRectShapeDrawable(
            cancelRadius,
            cancelRadius,
            cancelRadius,
            cancelRadius,
            ResourceUtil.getColor("default_button_gray")
        )
        shareLayout?.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dpToPx(24f),
            DimenUtil.dpToPx(24f),
            0, 0,
            ResourceUtil.getColor("default_panel_white")
        )
    }

    override fun onClick(v: View?) {
        val id = v?.id;
        val cancel = R.id.cancel_textView;
        val data = shareData;
        if (id != null && id == cancel) {
            val src = if (data.source != null) data.source else "web"
            ShareStatistics.reportLongPicClose(src, data)
            // When sendCancelMessage is set, the cancel is also posted to the page as an event
            // through JsSdkManager; any error is swallowed, so dismiss below still runs.
            if (data.sendCancelMessage) {
                try {
                    val json = JSONObject()
                    json.put("evtName", "response-share-cancel-click")
                    JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", json)
                } catch (ex: Throwable) {
                }
            }
        } else {
            val morePlatform = R.id.more_textView;
            // The more button shares the bitmap with SHARE_MORE and reports that platform as the
            // click.
            if (id != null && id == morePlatform) {
                val platform = SharePlatform.SHARE_MORE
                val listener = ImageShareListener(platform)
                ShareSnapshot.share(bitmap, listener)
                ShareStatistics.reportLongPicShareClick(platform, data)
            }
        }
        // Runs for every click, including ids that neither branch matches.
        dismiss()
    }

    companion object {
        @JvmStatic
        fun onItemSelected(dialog: LongPicShareDialog, position: Int) {
            val targetShareType: SharePlatform
            val trigger: SharePlatform
            // A position outside platforms makes get throw, and the dialog is dismissed with
            // nothing reported.
            try {
                targetShareType = dialog.platforms.get(position)
                trigger = SharePlatform.SAVE
            } catch (e: Exception) {
                dialog.dismiss()
                return
            }

            val shareData = dialog.shareData
            try {
                if (trigger == targetShareType) {
                    // The save itself happens later in the permission callback. The click is
                    // reported at once, whatever the result, and the dialog is dismissed before
                    // the result arrives; the lambda keeps the dialog reachable, so saveSnapshot
                    // can still read its bitmap.
                    PermissionsUtil.requestStoragePermissionSimple(
                        { granted -> saveSnapshot(dialog, granted) },
                        true,
                        null,
                        "LongPic_Save"
                    )
                    ShareStatistics.reportLongPicShareClick(targetShareType, shareData)
                } else {
                    // Every platform other than SAVE is shared directly with a listener for that
                    // platform.
                    val listener = ImageShareListener(targetShareType)
                    ShareSnapshot.share(dialog.bitmap, listener)
                    ShareStatistics.reportLongPicShareClick(targetShareType, shareData)
                }
            } catch (ignored: Exception) {
            }
            // Reached after both branches and after any swallowed exception, so a failed share
            // still closes the dialog.
            dialog.dismiss()
        }

        @JvmStatic
        fun saveSnapshot(dialog: LongPicShareDialog, granted: Boolean?) {
            // A null or false result from the permission request leaves the bitmap unsaved.
            if (granted != true) return
            ShareSnapshot.save(dialog.bitmap)
        }
    }

    init {
        this.bitmap = bitmap
        this.shareData = shareData
        if (shareData != null) {
            setRootBackgroundColor(ResourceUtil.getColorByResId(R.color.transparent))
            // Inflated against the current row only for its layout params, without attaching it;
            // it is added to a new row further down.
            val itemLayout = getLayoutInflater().inflate(
                R.layout.dialog_long_pic_share,
                getCurrentRow(),
                false
            )
            picView = itemLayout.findViewById<View>(R.id.pic_imageView) as ImageView
            titleView = itemLayout.findViewById<View>(R.id.title_textView) as TextView
            cancelView = itemLayout.findViewById<View>(R.id.cancel_textView) as TextView
            shareLayout = itemLayout.findViewById<View>(R.id.share_lLayout) as LinearLayout
            containerLayout = itemLayout.findViewById<View>(R.id.share_container) as LinearLayout
            selectList = UI4ItemSelectListView(getContext(), UI4SmallSelectItemView::class.java)
            // Five is the default; it is lowered to four below when exactly four items are built.
            selectList?.setExpectFillCount(5)
            cancelView?.setOnClickListener(this)
            val title = shareData.shareTitle
            if (title != null) {
                titleView?.setText(title)
            }
            // Starting at -1 with pre-increment gives the first item index 0, the second 1, and so
            // on, matching their positions in platforms.
            var iconIndex = -1
            var iconRes: String?
            val target = shareData.target
            // Without configured targets the default platforms are offered
            val shareTypeList: MutableList<String> =
                if (target != null && !target.isEmpty()) target else arrayListOf(
                    "Weixin",
                    "WeixinFriend",
                    "QQ",
                    "SavePhoto"
                )
            // Null entries and names that getSharePlatformByName does not resolve are skipped, and
            // platforms without a branch below fall into the empty else. A name listed twice adds
            // two entries.
            for (item in shareTypeList) {
                if (item == null) continue
                val platform = SharePlatform.getSharePlatformByName(item) ?: continue
                // Each handled branch appends exactly one item and one platform, which keeps the
                // two lists aligned; some branches also set an app id on the platform.
                when (platform) {
                    SharePlatform.WECHAT_FRIENDS -> {
                        iconRes = "share_wechat_friends.svg"
                        val itemData = UI4ItemSelectListView.ItemData(
                            ++iconIndex,
                            iconRes,
                            ResourceUtil.getString(R.string.share_we_chat_friends)
                        )
                        platform.setAppId("WECHAT_APP_ID")
                        itemData.setIcon(iconRes)
                        items.add(itemData)
                        platforms.add(platform)
                    }

                    SharePlatform.WECHAT_TIMELINE -> {
                        iconRes = "share_wechat_timelines.svg"
                        val itemData = UI4ItemSelectListView.ItemData(
                            ++iconIndex,
                            iconRes,
                            ResourceUtil.getString(R.string.share_we_chat_time_line)
                        )
                        SharePlatform.WECHAT_TIMELINE.setAppId("WECHAT_APP_ID")
                        itemData.setIcon(iconRes)
                        items.add(itemData)
                        platforms.add(SharePlatform.WECHAT_TIMELINE)
                    }

                    SharePlatform.WEIBO -> {
                        iconRes = "share_weibo.png"
                        val itemData = UI4ItemSelectListView.ItemData(
                            ++iconIndex,
                            iconRes,
                            ResourceUtil.getString(R.string.share_wei_bo)
                        )
                        itemData.setIcon(iconRes)
                        items.add(itemData)
                        platforms.add(SharePlatform.WEIBO)
                    }
                    SharePlatform.QQ -> {
                        iconRes = "share_qq_friends.svg"
                        val itemData = UI4ItemSelectListView.ItemData(
                            ++iconIndex,
                            iconRes,
                            ResourceUtil.getString(R.string.share_qq_friends)
                        )
                        val qqPlatform = SharePlatform.QQ
                        qqPlatform.setAppId("QQ_APP_ID")
                        itemData.setIcon(iconRes)
                        items.add(itemData)
                        platforms.add(qqPlatform)
                    }

                    SharePlatform.QZONE -> {
                        iconRes = "share_qq_zone.png"
                        val itemData = UI4ItemSelectListView.ItemData(
                            ++iconIndex,
                            iconRes,
                            ResourceUtil.getString(R.string.share_qq_z)
                        )
                        itemData.setIcon(iconRes)
                        items.add(itemData)
                        platforms.add(SharePlatform.QZONE)
                    }
                    SharePlatform.SAVE -> {
                        iconRes = "share_save.svg"
                        items.add(
                            UI4ItemSelectListView.ItemData(
                                ++iconIndex,
                                iconRes,
                                ResourceUtil.getString(R.string.share_dialog_long_save)
                            )
                        )
                        platforms.add(SharePlatform.SAVE)
                    }

                    SharePlatform.DING_TALK -> {
                        iconRes = "share_ding_talk.png"
                        val itemData = UI4ItemSelectListView.ItemData(
                            ++iconIndex,
                            iconRes,
                            ResourceUtil.getString(R.string.share_ding_talk)
                        )
                        itemData.setIcon(iconRes)
                        items.add(itemData)
                        platforms.add(SharePlatform.DING_TALK)
                        platform.setAppId("DINGTALK_APP_ID")
                    }
                    else -> {}
                }
            }
            // With the four default names all resolved, items has size 4 and the fill count
            // becomes 4; with 3 or 6 items it stays at 5.
            if (items.size == 4) {
                selectList?.setExpectFillCount(4)
            }
            // Items are not kept selected, and 0 is passed as the initial index.
            selectList?.setSelectable(false)
            selectList?.setItems(items, 0)
            containerLayout?.addView(
                selectList,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            val content = addNewRow()
            content.addView(
                itemLayout,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Called once here so the initial colours are applied now that the views exist.
            onThemeChange()
            val height = bitmap.height
            val width = bitmap.width
            val layoutParams = picView?.layoutParams
            // Example: a 1080px screen at density 3 gives 1080 - 288 = 792px. A 1000x3000 bitmap
            // is then scaled to 792x2376, keeping its aspect ratio.
            val newWidth: Int = ScreenMetrics.instance.getScreenWidth() - DimenUtil.dpToPx(96f)
            // The width is converted to float first; integer division would truncate 792 / 1000 to
            // 0 and collapse the height.
            val newHeight = newWidth.toFloat() / width * height
            layoutParams?.width = newWidth
            layoutParams?.height = newHeight.toInt()
            picView?.setImageBitmap(bitmap)
            itemLayout.findViewById<View>(R.id.shadow_view).background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x222222, 0x33222222)
            )
            // Window settings are applied after the content rows have been added.
            initDialogAttribute()
            // The index the list reports is used directly as a position in platforms.
            selectList?.setSelectedItemListener { index: Int ->
                onItemSelected(this, index)
            }
        }
    }
}
