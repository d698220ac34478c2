/*
 * Builds a bottom "more" menu for an asset being edited and turns each tap into a store action or
 * effect. The constructor reads one snapshot of AssetEditState from the store. From it, it fills a
 * header row with a title and close icon, a preview of the first item, the file name, tag chips
 * and a set of action rows whose labels and icons depend on that snapshot. Each handler method
 * shown here calls dismiss() first and then talks to the store, so labels never update while the
 * dialog is open. The preview comes from a local file when one exists and is otherwise handed to
 * UrlPostTask on a background executor.
 */
package com.alrivik.feature.selsara.detail.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditPageEvent
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ChangeReverseOrderModeAction
import com.bririlin.scank.feature.assetedit.ImageStyle
import com.bririlin.scank.feature.assetedit.JumpAssetMoveCopyPageAction
import com.bririlin.scank.feature.assetedit.JumpAssetTagPageAction
import com.bririlin.scank.feature.assetedit.UpdateShowOriginStateAction
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.study.main.organize.PhotoOrganizeManager
import com.alrivik.feature.velreria.ad.widget.RoundCornerImageView
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import app.selsara.AssetTabNames
import app.context2.AppContextHolder
import imageloader.ImageLoader
import app.sysinfo.DimenUtil.dpToPx
import file.detect.FileUtil2
import ui.drawable.ShapeDrawables

class AssetMoreDialog(context: Context, private val store: Store<AssetEditState>) :
    BaseProDialog(context) {
    init {
        setCanceledOnTouchOutside(true)
        // Captured once at construction; later store changes do not reach this dialog, and the
        // click handlers below receive this same snapshot.
        val state = store.stateFlow().value
        val imageCount: Int = state.itemIdList.size
        val showOriginImage: Boolean = state.showOriginImage
        val imageShowStyle: ImageStyle = state.imageShowStyle
        val reverseOrderMode: Boolean = state.reverseOrderMode
        setDialogBgColor(-723462)
        val closeView = FrameLayout(getContext())
        val iv_close = ImageView(getContext())
        iv_close.setImageResource(R.drawable.pdf_form_close)
        iv_close.setOnClickListener(DismissClickListener(this))
        closeView.setPadding(0, dpToPx(25f), 0, 0)
        val imgCloseParam = FrameLayout.LayoutParams(dpToPx(24f), dpToPx(24f))
        imgCloseParam.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        closeView.addView(iv_close, imgCloseParam)
        // Zero width with weight 1 makes the close container take all remaining row width after
        // the title, so the END gravity of the icon pushes it to the right edge.
        val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        param.rightMargin = dpToPx(20f)
        param.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addNewRow().addTitle(ResourceUtil.getString(R.string.sk_more)).addView(closeView, param)
        val contentView = View.inflate(getContext(), R.layout.layout_asset_more, null)
        val tv_image_count = contentView.findViewById<TextView>(R.id.tv_image_count)
        // A single image or a certificate uses one fixed label; otherwise the count is placed
        // between two strings, e.g. 3 items gives prefix + "3" + suffix.
        if (imageCount == 1 || state.isCertificates) {
            tv_image_count.setText(ResourceUtil.getString(R.string.AssetDetailMoreDialog_12cc410d))
        } else {
            tv_image_count.setText(ResourceUtil.getString(R.string.AssetDetailMoreDialog_8ca98b8d) + imageCount + ResourceUtil.getString(R.string.AssetDetailMoreDialog_93ef6169))
        }
        tv_image_count.setBackground(
            ShapeDrawables.createRoundedShape(
                0x66000000, 4f
            )
        )
        val iv_image = contentView.findViewById<RoundCornerImageView>(R.id.iv_image)
        iv_image.setRadius(dpToPx(8f), dpToPx(8f))
        // The preview uses the first id in itemIdList; an empty list or an id missing from
        // itemStateMap leaves f null and the image view empty.
        val assetItemDataState = store.stateFlow().value
        val f =
            assetItemDataState.itemIdList.firstOrNull()?.let { itemId -> assetItemDataState.itemStateMap[itemId] }

        f?.let {
            // The showOriginImage flag picks which variant's path is tried first.
            val showImagePath = f.getShowImagePath(assetItemDataState.showOriginImage)
            if (FileUtil2.fileExists(showImagePath)) {
                ImageLoader.with(getContext()).load(showImagePath).into(iv_image)
            } else {
                val showImageUrl = f.getShowImageUrl(assetItemDataState.showOriginImage)
                val showImageCacheId =
                    if (assetItemDataState.showOriginImage) f.originCacheId else f.detailCacheId
                // The download runs on the ThreadManager executor rather than on the constructing
                // thread.
                ThreadManager.getExecutor().execute(
                    UrlPostTask(
                        showImageCacheId,
                        showImageUrl,
                        iv_image,
                        this
                    )
                )
            }
        }
        val tv_file_name = contentView.findViewById<TextView>(R.id.tv_file_name)
        tv_file_name.setText(state.fileName)
        val rename = contentView.findViewById<ImageView>(R.id.dialog_rename)
        rename.setOnClickListener { v -> onRenameClick(v) }
        contentView.findViewById<View>(R.id.ll_content)
            .setBackground(ShapeDrawables.createRoundedShape(0xFFFFFFFF.toInt(), 12f))
        addNewRow().addView(contentView)
        val ll_asset_tags = contentView.findViewById<LinearLayout>(R.id.ll_asset_tags)
        // Null or empty tags on the asset produce no chips at all.
        val requestAssetCollectTags: List<String>? = state.assetInfo?.tags
        var myTagList: List<String>? = null
        // A null uid is still concatenated into the key below, as the text "null".
        val uid: String? = CameraAccountManager.getInstance().getUid()
        // Any failure while reading preferences is swallowed and leaves myTagList null, which then
        // lets every asset tag through.
        try {
            val context = AppContextHolder.getAppContext()
            val pre = context.getSharedPreferences("FlutterSharedPreferences", 0)
            // The key is "flutter." + uid + "_meltabex_tags"; a missing value gives null and skips
            // the split.
            val tagsRaw: String? = pre.getString("flutter." + uid + "_meltabex_tags", null)
            if (tagsRaw != null && !tagsRaw.isEmpty()) {
                // The caret must be escaped because an unescaped ^ is a regex anchor; trailing
                // empty pieces are dropped, so "a^b^" becomes [a, b].
                val splits = tagsRaw.split("\\^".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                myTagList = listOf(*splits)
            }
        } catch (_: Throwable) {
        }
        if (requestAssetCollectTags != null && !requestAssetCollectTags.isEmpty()) {
            for (tag in requestAssetCollectTags) {
                // Without a saved tag list every tag is shown, otherwise only the saved ones
                if (myTagList == null || myTagList.contains(tag)) {
                    // Each chip has a fixed 24dp height and an 8dp gap to its right, and chips are
                    // added in the asset's tag order.
                    val param = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        dpToPx(24f)
                    )
                    param.rightMargin = dpToPx(8f)

                    val textView = TextView(getContext())
                    textView.setText(tag)
                    textView.setGravity(Gravity.CENTER)
                    textView.setTextColor(Color.parseColor("#E0000000"))
                    // The size is set in pixels converted from 12dp, so it ignores the user's font
                    // scale.
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        dpToPx(12f).toFloat()
                    )
                    textView.setPadding(
                        dpToPx(8f),
                        0,
                        dpToPx(8f),
                        0
                    )
                    textView.setBackgroundResource(R.drawable.bg_btn_add_asset_tag)
                    ll_asset_tags.addView(textView, param)
                }
            }
        }
        val ll_add_tag = contentView.findViewById<View>(R.id.ll_add_tag)
        ll_add_tag.setOnClickListener { v -> this.onAddTagClick(v) }
        val ll_move_file = contentView.findViewById<View>(R.id.ll_move_file)
        // Move and copy receive the construction-time state, not a fresh read at click time.
        ll_move_file.setOnClickListener { v -> onMoveFileClick(state, v) }

        val ll_copy_file = contentView.findViewById<View>(R.id.ll_copy_file)
        ll_copy_file.setOnClickListener { v -> onCopyFileClick(state, v) }
        val iv_change_order = contentView.findViewById<ImageView>(R.id.iv_change_order)
        val tv_change_order = contentView.findViewById<TextView>(R.id.tv_change_order)
        // Both the label and the icon are picked from reverseOrderMode, so they always describe
        // the same mode.
        tv_change_order.setText(if (!reverseOrderMode) ResourceUtil.getString(R.string.AssetDetailMoreDialog_469293b8) else ResourceUtil.getString(
            R.string.AssetDetailMoreDialog_bddb9a86
        ))
        iv_change_order.setImageResource(if (!reverseOrderMode) R.drawable.more_change_reorder else R.drawable.more_change_order)
        contentView.findViewById<View>(R.id.ll_change_order)
            .setOnClickListener { v -> onChangeOrderClick(v) }
        // Hidden under the same single-image or certificate condition that selects the singular
        // count label.
        if (imageCount == 1 || state.isCertificates) {
            contentView.findViewById<View>(R.id.ll_change_order).setVisibility(View.GONE)
        }
        val ll_change_samll = contentView.findViewById<View>(R.id.ll_change_samll)
        val tv_change_samll = contentView.findViewById<TextView>(R.id.tv_change_small)
        val iv_change_samll = contentView.findViewById<ImageView>(R.id.iv_change_small)
        // Label and icon switch together on whether the current style is GRID.
        tv_change_samll.setText(if (imageShowStyle == ImageStyle.GRID) ResourceUtil.getString(R.string.AssetDetailMoreDialog_4e31221e) else ResourceUtil.getString(
            R.string.AssetDetailMoreDialog_4f6419b9
        ))
        iv_change_samll.setImageResource(if (imageShowStyle == ImageStyle.GRID) R.drawable.icon_asset_large_mode else R.drawable.icon_asset_small)
        ll_change_samll.setOnClickListener(ChangeStyleClickListener(this))
        // Shown only when there is more than one image and the asset is not a certificate.
        ll_change_samll.setVisibility(if (imageCount == 1 || state.isCertificates) View.GONE else View.VISIBLE)
        val tv_change_origin = contentView.findViewById<TextView>(R.id.tv_change_origin)
        tv_change_origin.setText(if (!showOriginImage) ResourceUtil.getString(R.string.AssetDetailMoreDialog_1e45840e) else ResourceUtil.getString(
            R.string.AssetDetailMoreDialog_5774d13f
        ))
        val ll_origin_pic = contentView.findViewById<View>(R.id.ll_origin_pic)
        ll_origin_pic.setOnClickListener { v -> onOriginPicClick(v) }
        val ll_send_pc = contentView.findViewById<View>(R.id.ll_send_pc)
        // Made visible in code regardless of the layout's default visibility.
        ll_send_pc.setVisibility(View.VISIBLE)
        ll_send_pc.setOnClickListener(SendToPcClickListener(this))

        val ll_send_disc = contentView.findViewById<View>(R.id.ll_send_disc)
        ll_send_disc.setVisibility(View.VISIBLE)
        ll_send_disc.setOnClickListener(SendNetDiskClickListener(this))
    }

    /**
     * Returns the store given to the constructor.
     */
    fun getStore(): Store<AssetEditState> {
        return this.store
    }

    /**
     * Closes this dialog, then asks the page through an effect to show the rename dialog.
     */
    fun onRenameClick(v: View?) {
        dismiss()
        this.store.sendEffect(AssetEditPageEvent.ShowRenameDialogEvent(true))
    }

    /**
     * The action carries no value; the store decides the new showOriginImage.
     */
    fun onOriginPicClick(v: View?) {
        dismiss()
        this.store.dispatch(UpdateShowOriginStateAction())
    }

    /**
     * A null assetInfo or tabSource falls back to "scan_file" before the title lookup; true marks
     * this as a copy, and the organize flag is read at click time.
     */
    fun onCopyFileClick(state: AssetEditState, v: View?) {
        dismiss()
        val moveCopyFrom: String =
            AssetTabNames.getAssetTabTitle(state.assetInfo?.tabSource ?: "scan_file")
        this.store.dispatch(
            JumpAssetMoveCopyPageAction(
                moveCopyFrom, true, PhotoOrganizeManager.getInstance()
                    .isEnabled()
            )
        )
    }

    /**
     * Closes the dialog before asking the store to open the tag page.
     */
    fun onAddTagClick(v: View?) {
        dismiss()
        this.store.dispatch(JumpAssetTagPageAction())
    }

    /**
     * The action carries no value, so the new order is derived from the store's current
     * reverseOrderMode.
     */
    fun onChangeOrderClick(v: View?) {
        dismiss()
        this.store.dispatch(ChangeReverseOrderModeAction())
    }

    /**
     * Same as copy except for the false flag, which marks the request as a move.
     */
    fun onMoveFileClick(state: AssetEditState, v: View?) {
        dismiss()
        val moveCopyFrom: String =
            AssetTabNames.getAssetTabTitle(state.assetInfo?.tabSource ?: "scan_file")
        this.store.dispatch(
            JumpAssetMoveCopyPageAction(
                moveCopyFrom, false, PhotoOrganizeManager.getInstance()
                    .isEnabled()
            )
        )
    }

    /**
     * Indents the dialog title by 20dp.
     */
    override fun getTitleLeftPadding(): Int {
        return dpToPx(20f)
    }

    /**
     * The fixed title colour is applied after super.onThemeChange(), so it replaces whatever
     * colour the base class set; a null title is skipped.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        if (this.title != null) {
            this.title.setTextColor(Color.parseColor("#DB000000"))
        }
    }
}
