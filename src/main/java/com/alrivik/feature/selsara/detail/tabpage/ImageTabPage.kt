/*
 * Builds a paged image viewer whose display, toolbars and indicator all follow a shared
 * `Store<AssetEditState>`, and sends every user action back as a store dispatch. The constructor
 * builds the whole view tree in code. There are three overlapping image lists (horizontal paged,
 * vertical reading, two-column grid), an indicator row with undo/redo, page arrows and a compare
 * button, a thumbnail strip, and a bottom bar. The bar shows one of two button layouts next to a
 * fixed export button. `bindData` then starts one coroutine per state field, each filtered with
 * `distinctUntilChanged`, to toggle visibility, selection, alpha and scroll position. The bottom
 * button sets are chosen once from the state value read at construction, so later changes to
 * `isCertificates` or `assetInfo` do not rebuild them.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AddWaterMarkAction
import com.bririlin.scank.feature.assetedit.AssetContinueAddAction
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ChangeImageFocusIndexAction
import com.bririlin.scank.feature.assetedit.CropImageEditAction
import com.bririlin.scank.feature.assetedit.ExportAssetAction
import com.bririlin.scank.feature.assetedit.ExtractOcrActionAction
import com.bririlin.scank.feature.assetedit.ImageEditAction
import com.bririlin.scank.feature.assetedit.ImageRedoAction
import com.bririlin.scank.feature.assetedit.ImageUndoAction
import com.bririlin.scank.feature.assetedit.ImageWipeWriteAction
import com.bririlin.scank.feature.assetedit.JumpCloudPrintAction
import com.bririlin.scank.feature.assetedit.JumpPageManageAction
import com.bririlin.scank.feature.assetedit.JumpSelfieAssetEditPage
import com.bririlin.scank.feature.assetedit.MoreClickAction
import com.bririlin.scank.feature.assetedit.PaintImageAction
import com.bririlin.scank.feature.assetedit.SignSealAction
import com.bririlin.scank.feature.assetedit.TopicRegroupAction
import com.bririlin.scank.feature.assetedit.UpdateEditModeAction
import com.bririlin.scank.feature.assetedit.UpdateItemCompareStateAction
import com.bririlin.scank.feature.assetedit.UpdateReadModeAction
import com.bririlin.scank.feature.assetedit.helper.EditType
import com.alrivik.feature.selsara.detail.widget.AssetMoreDialog
import com.alrivik.feature.selsara.view.SwitchIndicator
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintConfig
import com.alrivik.feature.study.main.certificate.view.ImageTextButton
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import assetdetail.GridImageAdapter
import assetdetail.ImageListAdapter
import assetdetail.ThumbnailAdapter

import app.sysinfo.DimenUtil
import ui.drawable.ShapeDrawables

/**
 * Page view that takes the parent lifecycle and the asset-edit store. Views are created in `init`,
 * so every `lateinit` field below is set before `bindData` runs at the end of the constructor.
 */
@SuppressLint("ViewConstructor")
class ImageTabPage(
    context: Context,
    parentLifecycle: Lifecycle,
    val store: Store<AssetEditState>
) : BaseItemLifeCycleView(context, parentLifecycle) {

    /**
     * Lazy so that `init` and `getFocusIndex` share one helper. `findSnapView` therefore queries
     * the same instance that is attached to `rvImgList`.
     */
    private val pagerSnapHelperLazy: Lazy<PagerSnapHelper> = lazy { PagerSnapHelper() }
    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 浏览模式 &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    // 常规图片列表布局
    lateinit var normalModeListLayout: LinearLayout
    /**
     * Horizontal paged list used in the normal and edit displays. Its snapped child decides
     * `getFocusIndex`.
     */
    lateinit var rvImgList: RecyclerView
    /**
     * Kept as a field because `getFocusIndex` needs this exact manager for `findSnapView`.
     */
    private lateinit var rvLayoutManager: LinearLayoutManager
    /**
     * Separate adapter instance from `readListAdapter`, although both are built from the same
     * store.
     */
    internal lateinit var imgListAdapter: ImageListAdapter
    /**
     * Row above the thumbnails holding undo/redo, the page switcher and the compare button. It
     * stays gone while `itemIdList` is empty.
     */
    lateinit var indicatorView: FrameLayout
    private lateinit var llRedoUndo: LinearLayout//重做 撤销
    lateinit var undoImageView: ImageView
    lateinit var redoImageView: ImageView
    /**
     * Its width starts at 92 and is widened by `updateIndexIndicator` for three-digit page counts.
     */
    private lateinit var switchIndicator: SwitchIndicator
    /**
     * Shown only in edit mode. Pressing it dispatches compare-state changes through
     * `onCompareTouch`.
     */
    lateinit var compareFl: FrameLayout
    internal lateinit var compareOriginIcon: ImageView
    /**
     * Thumbnail strip that is visible only while `showEditMode` is true. It is scrolled to the
     * focus index on every focus change.
     */
    lateinit var rvThumbImgList: RecyclerView
    internal lateinit var thumbAdapter: ThumbnailAdapter
    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&- 阅读模式 -&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    lateinit var rvReadImgList: RecyclerView
    internal lateinit var readListAdapter: ImageListAdapter

    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&- 田字格模式 -&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    lateinit var rvGridImgList: RecyclerView
    /**
     * Two-column grid shown when `imageShowStyle` is GRID.
     */
    internal lateinit var gridAdapter: GridImageAdapter

    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&- 底部bottom布局 -&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    // 底部 btn 父布局
    private lateinit var bottomRoot: LinearLayout

    // 底部 btn 父布局
    private lateinit var bottomParentLayout: FrameLayout

    //普通按钮布局（常规模式）  其他按钮
    private lateinit var initBottomLayout: ViewGroup
    /**
     * Its selected state mirrors read mode. It is only placed in the bar outside the certificate
     * layout.
     */
    lateinit var btnReadBookMode: ImageTextButton//    阅读模式 切换btn
    /**
     * Its selected state mirrors grid mode, and like the read button it is added only in the
     * non-certificate layout.
     */
    lateinit var btnPageManager: ImageTextButton//页面管理 btn
    /**
     * Stays null unless the asset's `tabSource` is one of the three values checked when the edit
     * layout is built.
     */
    var btnHandwriteRemove: ImageTextButton? = null//批量笔记擦除

    //    vip 标识icon
    var vipIcon: ImageView? = null

    //编辑进入时出现的主要布局（编辑模式）
    private lateinit var editBottomLayout: View

    //bottom 分割线
    lateinit var bottomSplitView: View

    //bottm 导出icon
    private lateinit var exportIcon: View

    //bottm 导出button
    private lateinit var exportButton: View

    /**
     * Builds the tree top to bottom. A vertical root holds a weighted content area and then the
     * bottom bar, and `bindData` must come last because the collectors touch every view created
     * here.
     */
    init {
        setBackgroundColor(Color.parseColor("#FFF1F2F8"))
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Height 0 with weight 1 lets this frame take whatever height the bottom bar leaves. The
        // three mode lists are stacked inside it and switched by visibility.
        val layout1 = FrameLayout(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        }

        normalModeListLayout = LinearLayout(context)
        //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 常规编辑自定义模式 start &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
        normalModeListLayout.orientation = LinearLayout.VERTICAL
        normalModeListLayout.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Height 0 with weight 1 makes the list fill the column above the indicator row and
        // thumbnails. Disabling clipping lets neighbouring pages draw into the padding.
        rvImgList = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            clipChildren = false
            clipToPadding = false
            rvLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            layoutManager = rvLayoutManager
            addItemDecoration(SpacingItemDecoration())
            imgListAdapter = ImageListAdapter(store)
            adapter = imgListAdapter
            // Keeps three off-screen pages built so short swipes back and forth do not rebind
            // them.
            setItemViewCacheSize(3)
            setPadding(0, DimenUtil.toPx(12f), 0, 0)
            addOnScrollListener(ImageScrollListener(this@ImageTabPage))
        }
        // Makes the horizontal list stop on one page at a time. This is what `getFocusIndex`
        // relies on to name a single centred item.
        val snapHelper = getPagerSnapHelper()
        snapHelper.attachToRecyclerView(rvImgList)
        normalModeListLayout.addView(rvImgList)

        // Starts gone. The `itemIdList` collector makes it visible once the list has any item.
        indicatorView = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = DimenUtil.toPx(8f)
                bottomMargin = DimenUtil.toPx(8f)
            }
            visibility = View.GONE
            setPadding(DimenUtil.toPx(18f), 0, DimenUtil.toPx(18f), 0)

            llRedoUndo = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }

                // Clickability and the dimmed alpha are driven by the `canUndo` collector, and the
                // redo icon below is driven by `canRedo` the same way.
                undoImageView = ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        DimenUtil.toPx(20f),
                        DimenUtil.toPx(20f)
                    ).apply {
                        marginEnd = DimenUtil.toPx(12f)
                    }
                    setImageResource(R.drawable.asset_edit_undo)
                    setOnClickListener {
                        onUndoClick(it)
                    }
                }

                redoImageView = ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        DimenUtil.toPx(20f),
                        DimenUtil.toPx(20f)
                    ).apply {
                        marginStart = DimenUtil.toPx(12f)
                    }
                    setImageResource(R.drawable.asset_edit_redo)
                    setOnClickListener {
                        onRedoClick(it)
                    }
                }
                addView(undoImageView)
                addView(redoImageView)
                visibility = View.GONE // 默认不可见
            }

            // Both arrows are wrapped in `ThrottleClickListener`. Their handlers only dispatch
            // when the neighbouring index stays inside `0 until itemIdList.size`.
            switchIndicator = SwitchIndicator(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(DimenUtil.toPx(92f), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            gravity = Gravity.CENTER
                        }
                setToLeftClickListener(ThrottleClickListener {
                    onPrevImageClick(it)
                })
                setToRightClickListener(ThrottleClickListener {
                    onNextImageClick(it)
                })
            }
            // Aligned to the end of the row so it sits opposite the undo/redo group, with the page
            // switcher centred between them.
            compareFl = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtil.toPx(24f),
                    DimenUtil.toPx(24f)
                ).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                visibility = View.GONE
                background = ShapeDrawables.createRoundedShape(Color.WHITE, 4f)

                compareOriginIcon = ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        DimenUtil.toPx(20f),
                        DimenUtil.toPx(20f)
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                    setImageResource(R.drawable.asset_edit_compare_origin)
                }
                addView(compareOriginIcon)

                // A touch listener rather than a click, because comparison lasts from press to
                // release.
                setOnTouchListener { view, motionEvent ->
                    onCompareTouch(view, motionEvent)
                }
            }
            addView(llRedoUndo)
            addView(switchIndicator)
            addView(compareFl)
        }
        normalModeListLayout.addView(indicatorView)

        // Fixed strip below the indicator row, hidden until edit mode. Its corner shape and side
        // margins are swapped in `showEditModeChange`.
        rvThumbImgList = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.toPx(76f))
            background = ShapeDrawables.createRoundedShape(
                Color.WHITE,
                16f,
                16f,
                0f,
                0f
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            thumbAdapter = ThumbnailAdapter(store)
            adapter = thumbAdapter
            addItemDecoration(ThumbSpacingDecoration())
            setPadding(DimenUtil.toPx(11f), 0, DimenUtil.toPx(11f), 0)
            visibility = View.GONE
        }
        normalModeListLayout.addView(rvThumbImgList)

        layout1.addView(normalModeListLayout)
//&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 常规编辑自定义模式 end &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&

//***************************** 阅读模式 strat *************************************
        rvReadImgList = RecyclerView(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            clipChildren = false
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(VerticalSpacingDecoration())
            readListAdapter = ImageListAdapter(store)
            adapter = readListAdapter
            setItemViewCacheSize(3)
            setPadding(0, DimenUtil.toPx(5f), 0, DimenUtil.toPx(5f))
            // Hidden until `imageShowStyle` becomes READING, when it replaces
            // `normalModeListLayout`.
            visibility = View.GONE
        }
        layout1.addView(rvReadImgList)
//***************************** 阅读模式 end ***************************************

// ##############################田字格模式 start ######################################

        rvGridImgList = RecyclerView(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    .apply {
                        marginStart = DimenUtil.toPx(10f)
                        marginEnd = DimenUtil.toPx(10f)
                    }
            // Two columns, so item 0 and item 1 share the first row and item 2 starts the second.
            layoutManager = GridLayoutManager(context, 2)
            gridAdapter = GridImageAdapter(store)
            adapter = gridAdapter
            visibility = View.GONE
        }
        // The grid is the last child of the frame, so it draws above the normal and reading lists.
        // Grid mode only toggles this list, not `normalModeListLayout`.
        layout1.addView(rvGridImgList)
// ##############################田字格模式 end ######################################
        view.addView(layout1)
//======================= bottom bar start ============================
        bottomRoot = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Fixed height from `DimenUtil.toPx(60f)`, while the content frame above absorbs the
            // remaining space.
            layoutParams =
                FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.toPx(60f))
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
        }

        // Container whose single child is swapped between `initBottomLayout` and
        // `editBottomLayout` by `showEditModeChange`.
        bottomParentLayout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        // Built before the layouts and kept in fields so the read/grid collectors can set their
        // selected state even when the certificate layout leaves them out.
        btnPageManager = buildButtonItemWidget(
            R.drawable.icon_detail_page_manager,
            name = ResourceUtil.getString(R.string.Asset_Edit_PageManager),
            listener = ::onPageManageClick
        )
        btnReadBookMode = buildButtonItemWidget(
            R.drawable.icon_detail_read,
            name = ResourceUtil.getString(R.string.Asset_Edit_ReadMode),
            listener = ::onReadModeClick
        )

        //普通按钮布局
        initBottomLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER_VERTICAL
            //区分 普通模式(常规) 和 证件照（样式有些不同）
            if (store.state.value.isCertificates) {
                // Certificate layout: crop, erase, size format, background, face beauty, and cloud
                // print only when `CloudPrintConfig.isCloudPrintEnabled()` returns true, giving
                // five or six buttons.
                addView(buildButtonItemWidget(
                    drawable = ResourceUtil.getDrawable("icon_crop.png"),
                    name = ResourceUtil.getString(R.string.AssetEditWindow_41539493),
                    listener = ::onCropClick
                ))
                //擦除
                addView(buildButtonItemWidget(
                    drawable = ResourceUtil.getDrawable("edit_window_smear_erase.png"),
                    name = ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1),
                    listener = ::onPaintOverlayClick
                ))
                //尺寸排版
                addView(
                    buildButtonItemWidget(
                        R.drawable.icon_change_size,
                        name = ResourceUtil.getString(R.string.AssetEditWindow_8979baba),
                        listener = ::onFormatClick
                    )
                )
                //换背景
                addView(
                    buildButtonItemWidget(
                        R.drawable.icon_change_bg,
                        name = ResourceUtil.getString(R.string.AssetEditWindow_1112e759),
                        listener = ::onBgToolClick
                    )
                )
                //Al美颜
                addView(
                    buildButtonItemWidget(
                        R.drawable.icon_ai_truing,
                        name = ResourceUtil.getString(R.string.AssetEditWindow_3388d684),
                        listener = ::onFaceBeautyClick
                    )
                )
                //开关 开启 打印
                if (CloudPrintConfig.isCloudPrintEnabled()) {
                    // Checked once at construction, so toggling the config later does not add or
                    // remove this button.
                    addView(buildButtonItemWidget(
                        icon = R.drawable.asset_taobao_cloud_print,
                        name = ResourceUtil.getString(R.string.AssetEditWindow_1b9a46d9),
                        listener = ::onCloudPrintClick
                    ))
                }
            } else {
                // Non-certificate layout: continue-add, optional OCR text, optional topic regroup,
                // edit, page manager, read mode and more, giving five to seven buttons.
                addView(
                    buildButtonItemWidget(
                        R.drawable.icon_continue_add,
                        name = ResourceUtil.getString(R.string.Asset_Edit_ContinueAdd),
                        listener = ::onAddMoreClick
                    )
                )
                // The OCR text button is only offered for assets whose `source` equals
                // "assets_word_recognize". A null `assetInfo` compares unequal and skips it.
                if (store.state.value.assetInfo?.source == "assets_word_recognize") {
                    addView(
                        buildButtonItemWidget(
                            drawable = ResourceUtil.getDrawable("screen_preview_word_rec.png"),
                            name = ResourceUtil.getString(R.string.Asset_Edit_OcrText),
                            listener = ::onOcrTextClick
                        )
                    )
                }
                // The topic regroup button is added only when `tabSource` is "examination_paper".
                if (store.state.value.assetInfo?.tabSource == "examination_paper") {
                    addView(
                        buildButtonItemWidget(
                            R.drawable.icon_topic_regroup,
                            name = ResourceUtil.getString(R.string.Asset_Edit_Question),
                            listener = ::onTopicRegroupClick
                        )
                    )
                }
                addView(
                    buildButtonItemWidget(
                        R.drawable.icon_detail_edit,
                        name = ResourceUtil.getString(R.string.Asset_Edit_Edit),
                        listener = ::onEditClick
                    )
                )
                // Reuses the field instances rather than building new buttons, so the selection
                // set by the collectors shows on these exact views.
                addView(btnPageManager)
                addView(btnReadBookMode)
                addView(
                    buildButtonItemWidget(
                        R.drawable.icon_detail_more,
                        name = ResourceUtil.getString(R.string.Asset_Edit_More),
                        listener = ::onMoreClick
                    )
                )
            }
        }
        //编辑bottom 按钮布局
        editBottomLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            gravity = Gravity.CENTER_VERTICAL
            // Read once, so the conditional buttons in the edit layout reflect the asset as it was
            // at construction.
            val assetInfo = store.state.value.assetInfo
            //添加更多
            addView(
                buildButtonItemWidget(
                    R.drawable.icon_continue_add,
                    name = ResourceUtil.getString(R.string.Asset_Edit_ContinueAdd),
                    listener = ::onContinueAddClick
                )
            )
            //裁剪
            addView(buildButtonItemWidget(
                drawable = ResourceUtil.getDrawable("icon_crop.png"),
                name = ResourceUtil.getString(R.string.AssetEditWindow_41539493),
                listener = ::onCropEditClick
            ))
            //去批注
            if (assetInfo?.tabSource in listOf(
                    "examination_paper",
                    "meeting_record",
                    "scan_file"
                )
            ) {
                // Wraps the remove-handwriting button so the VIP badge can overlap its top-end
                // corner inside one frame.
                val handwriteContainer =
                    FrameLayout(context).apply {
                        layoutParams =
                            FrameLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                            )
                        btnHandwriteRemove =
                            buildButtonItemWidget(
                                icon = R.drawable.edit_window_toolbar_handwrite_remove,
                                name = ResourceUtil.getString(R.string.AssetEditWindow_62c697d8),
                                listener = ::onWipeWriteClick
                            )
                        // Starts gone. The collector shows it when `useWipeWrite` is on and
                        // `CameraMemberHelper.isMemberValid()` is false.
                        vipIcon = ImageView(context).apply {
                            layoutParams =
                                FrameLayout.LayoutParams(
                                    DimenUtil.toPx(15f),
                                    DimenUtil.toPx(12f)
                                ).apply {
                                    bottomMargin = DimenUtil.toPx(5f)
                                    gravity =
                                        Gravity.END or Gravity.TOP
                                }
                            setImageResource(R.drawable.icon_detail_vip)
                            visibility = View.GONE
                        }
                        addView(btnHandwriteRemove)
                        addView(vipIcon)
                    }
                addView(
                    handwriteContainer
                )
            }
            //文档滤镜
            addView(
                buildButtonItemWidget(
                    icon = R.drawable.toolbar_doc_filter,
                    name = ResourceUtil.getString(R.string.AssetEditWindow_752d463b),
                    listener = ::onDocFilterClick
                )
            )
            //擦除
            val eraseAddedEarly = assetInfo?.tabSource == "examination_paper" || assetInfo?.source == "assets_general_remove"
            // Exactly one erase button ends up in the edit layout. Example: `tabSource`
            // "examination_paper" puts it right after the document filter. A plain "scan_file"
            // asset with another source gets it after mosaic through `onPaintEditClick`. Both
            // handlers dispatch `PaintImageAction`.
            if (eraseAddedEarly) {
                addView(
                    buildButtonItemWidget(
                        drawable = ResourceUtil.getDrawable("edit_window_smear_erase.png"),
                        name = ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1),
                        listener = ::onPaintClick
                    )
                )
            }

            //智能识字
            addView(
                buildButtonItemWidget(
                    drawable = ResourceUtil.getDrawable("screen_preview_word_rec.png"),
                    name = ResourceUtil.getString(R.string.AssetEditWindow_15dc326c),
                    listener = ::onOcrClick
                )
            )
            //加文字
            addView(
                buildButtonItemWidget(
                    icon = R.drawable.toolbar_inset_text,
                    name = ResourceUtil.getString(R.string.AssetEditWindow_d1971f27),
                    listener = ::onTextClick
                )
            )
            //手绘
            addView(
                buildButtonItemWidget(
                    icon = R.drawable.toolbar_handwrite,
                    name = ResourceUtil.getString(R.string.AssetEditWindow_7ac8b670),
                    listener = ::onGraffitiClick
                )
            )
            //盖章
            addView(
                buildButtonItemWidget(
                    icon = R.drawable.icon_detail_sign,
                    name = ResourceUtil.getString(R.string.AssetEditWindow_5745598f),
                    listener = ::onSignSealClick
                )
            )
            //水印
            addView(
                buildButtonItemWidget(
                    icon = R.drawable.toolbar_watermark,
                    name = ResourceUtil.getString(R.string.AssetEditWindow_c79b7347),
                    listener = ::onWatermarkClick
                )
            )
            //马赛克
            addView(
                buildButtonItemWidget(
                    icon = R.drawable.toolbar_mosaic,
                    name = ResourceUtil.getString(R.string.AssetEditWindow_9cb4a4e6),
                    listener = ::onMosaicClick
                )
            )
            //擦除（未在前面添加时放在末尾）
            if (!eraseAddedEarly) {
                // Added at the end only when the earlier branch did not run, so the button never
                // appears twice.
                addView(
                    buildButtonItemWidget(
                        drawable = ResourceUtil.getDrawable("edit_window_smear_erase.png"),
                        name = ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1),
                        listener = ::onPaintEditClick
                    )
                )
            }
        }

        // Width 0 with weight 1 lets the button row scroll sideways while the split icon and
        // export button stay fixed at the end of the bar.
        val hsv = HorizontalScrollView(context)
        hsv.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        hsv.addView(bottomParentLayout)
        bottomRoot.addView(hsv)

        // Divider between the scrolling buttons and export. It is always shown in edit mode; in
        // normal mode it is shown only when more than four visible buttons exist.
        bottomSplitView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(DimenUtil.toPx(16f), LayoutParams.MATCH_PARENT)
            setImageResource(R.drawable.icon_edit_split)
        }
        bottomRoot.addView(bottomSplitView)

        // Export button whose corner radius and width (88 normal, 72 edit) and icon visibility are
        // switched by `showEditModeChange`.
        exportButton = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                DimenUtil.toPx(88f),
                DimenUtil.toPx(46f)
            ).apply {
                marginStart = DimenUtil.toPx(12f)
            }
            background = ShapeDrawables.createRoundedShape(
                0xFF0D53FF.toInt(),
                8f
            )
            gravity = Gravity.CENTER
            exportIcon = ImageView(context).apply {
                setImageResource(R.drawable.icon_detail_export)
                setColorFilter(Color.WHITE)
                layoutParams = LinearLayout.LayoutParams(
                    DimenUtil.toPx(16f),
                    DimenUtil.toPx(16f)
                )
            }
            addView(exportIcon)
            addView(TextView(context).apply {
                text = ResourceUtil.getString(R.string.Asset_Edit_Export)
                // The size is passed in raw pixels because `DimenUtil.toPx` has already converted
                // the value.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.toPx(14f).toFloat())
                setTextColor(Color.WHITE)
                typeface = Typeface.DEFAULT_BOLD
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = DimenUtil.toPx(4f)
                }
            })
            // Export is available in both bar layouts, since this button sits outside
            // `bottomParentLayout`.
            setOnClickListener {
                onExportClick(it)
            }
        }
        bottomRoot.addView(exportButton)
        bottomRoot.setPadding(DimenUtil.toPx(9f), 0, DimenUtil.toPx(14f), 0)

        view.addView(bottomRoot)
//======================= bottom bar end ============================

        addView(view)

        // Must run after every view above exists, because the collectors start writing to them as
        // soon as the state emits.
        bindData()
    }

    /*绑定数据*/
    private fun bindData() {
        lifecycleScope.launch { bindItemList(this@ImageTabPage) }
        lifecycleScope.launch {
            // Keyed on the id list so adding or removing pages refreshes the indicator row's
            // visibility and page numbers.
            store.state.map { it.itemIdList }.distinctUntilChanged().collect { itemIdList ->
                indicatorView.visibility = if (itemIdList.isEmpty()) View.GONE else View.VISIBLE
                updateIndexIndicator()
            }
        }
        lifecycleScope.launch {
            // Skips `scrollToPosition` when the paged list is already snapped to the new index, so
            // a focus change that matches the visible page does not jump it. The thumbnail strip
            // is scrolled either way.
            store.state.map { it.focusIndex }.distinctUntilChanged().collect { index ->
                if (getFocusIndex() != index) {
                    rvImgList.scrollToPosition(index)
                }
                rvThumbImgList.scrollToPosition(index)
                updateIndexIndicator()
            }
        }
        lifecycleScope.launch {
            // Drives the thumbnail strip's visibility and swaps the bottom layout. The first
            // emission also installs the initial layout, since `bottomParentLayout` starts empty.
            store.state.map { it.showEditMode }.distinctUntilChanged().collect { isEditMode ->
                rvThumbImgList.visibility = if (isEditMode) View.VISIBLE else View.GONE
                showEditModeChange(isEditMode)
            }
        }
        lifecycleScope.launch {
            // Reading mode hides the whole normal column (paged list, indicator and thumbnails)
            // and shows the vertical list instead.
            store.state.map { it.imageShowStyle == com.bririlin.scank.feature.assetedit.ImageStyle.READING }.distinctUntilChanged().collect { isReadMode ->
                normalModeListLayout.visibility = if (isReadMode) View.GONE else View.VISIBLE
                rvReadImgList.visibility = if (isReadMode) View.VISIBLE else View.GONE
                btnReadBookMode.isSelected = isReadMode
            }
        }
        lifecycleScope.launch {
            // Only the grid list and the page-manager selection follow grid mode. The grid draws
            // over the lower siblings because it is the frame's last child.
            store.state.map { it.imageShowStyle == com.bririlin.scank.feature.assetedit.ImageStyle.GRID }.distinctUntilChanged().collect { isGridMode ->
                rvGridImgList.visibility = if (isGridMode) View.VISIBLE else View.GONE
                btnPageManager.isSelected = isGridMode
            }
        }
        lifecycleScope.launch {
            // Disabled icons stay visible at 30% alpha instead of being hidden, so the row layout
            // does not shift.
            store.state.map { it.canUndo }.distinctUntilChanged().collect { canUndo ->
                undoImageView.isEnabled = canUndo
                undoImageView.alpha = if (canUndo) 1f else 0.3f
            }
        }
        lifecycleScope.launch {
            store.state.map { it.canRedo }.distinctUntilChanged().collect { canRedo ->
                redoImageView.isEnabled = canRedo
                redoImageView.alpha = if (canRedo) 1f else 0.3f
            }
        }
        lifecycleScope.launch {
            // Only the icon alpha follows `canCompare`. The touch handler itself checks
            // `canCompare` on each event.
            store.state.map { it.canCompare }.distinctUntilChanged().collect { canCompare ->
                compareOriginIcon.alpha = if (canCompare) 1f else 0.3f
            }
        }
        lifecycleScope.launch {
            // The membership check runs only when the mapped state emits, so a membership change
            // alone does not re-evaluate the badge.
            store.state.map { it.useWipeWrite && !com.alrivik.feature.study.main.member.CameraMemberHelper.isMemberValid() }.distinctUntilChanged().collect { showVipIcon ->
                vipIcon?.visibility = if (showVipIcon) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            // The state has no more-dialog flag: each more-dialog event from the store opens it.
            store.eventFlow().filter { it == com.bririlin.scank.feature.assetedit.AssetEditPageEvent.ShowDetailMoreDialogEvent }.collect {
                showDetailMoreDialog()
            }
        }
    }

    //默认的显示项
    private fun onEditClick(view: View) {
        // The handlers below only dispatch actions; all resulting UI changes come back through the
        // state collectors in `bindData`.
        store.dispatch(UpdateEditModeAction())
    }

    private fun onPageManageClick(view: View) {
        store.dispatch(JumpPageManageAction())
    }

    private fun onMoreClick(view: View) {
        store.dispatch(MoreClickAction())
    }

    private fun onAddMoreClick(view: View) {
        store.dispatch(AssetContinueAddAction())
    }

    private fun onReadModeClick(view: View) {
        store.dispatch(UpdateReadModeAction())
    }

    private fun onTopicRegroupClick(view: View) {
        store.dispatch(TopicRegroupAction())
    }

    private fun onOcrTextClick(view: View) {
        store.dispatch(ExtractOcrActionAction())
    }

    //编辑项
    private fun onOcrClick(view: View) {
        store.dispatch(ExtractOcrActionAction())
    }

    // 常规图片
    private fun onPrevImageClick(v: View) {
        // Example: at focus 0 the computed index is -1, so nothing is dispatched and no stat task
        // runs.
        val prevIndex = store.state.value.focusIndex - 1  //上一页 索引
        if (prevIndex >= 0) {
            store.dispatch(ChangeImageFocusIndexAction(prevIndex))
            ThreadManager.execute(PageTurnStatOnTask())
        }
    }

    private fun onNextImageClick(v: View) {
        val nextIndex = store.state.value.focusIndex + 1 //下一页 索引
        val state = store.state.value
        // Example: with three items and focus 2, `nextIndex` 3 is not below 3, so the last page
        // ignores the tap.
        if (nextIndex < state.itemIdList.size) {
            store.dispatch(ChangeImageFocusIndexAction(nextIndex))
            ThreadManager.execute(PageTurnStatOffTask())
        }
    }

    private fun onUndoClick(v: View) {
        store.dispatch(ImageUndoAction())
    }

    private fun onRedoClick(v: View) {
        store.dispatch(ImageRedoAction())
    }

    private fun onContinueAddClick(view: View) {
        store.dispatch(AssetContinueAddAction())
    }

    private fun onCropEditClick(view: View) {
        store.dispatch(CropImageEditAction())
    }

    private fun onPaintEditClick(view: View) {
        store.dispatch(PaintImageAction())
    }

    private fun onExportClick(v: View) {
        store.dispatch(ExportAssetAction())
    }

    /**
     * A new dialog instance is created for every show event, so the dialog holds no state between
     * openings.
     */
    fun showDetailMoreDialog() {
        AssetMoreDialog(context, store).show()
    }

    /**
     * Switches the bottom bar, the indicator controls and the thumbnail strip between the edit and
     * normal looks. Every property set in one branch is reset in the other, so repeated toggles
     * return to the same appearance.
     */
    fun showEditModeChange(isEditMode: Boolean) {
        // Needed before adding the other layout. Each layout keeps its own buttons and is re-added
        // as a whole, and without removal both would stack in the frame.
        bottomParentLayout.removeAllViews()
        if (isEditMode) {
            bottomSplitView.visibility = View.VISIBLE
            compareFl.visibility = View.VISIBLE
            llRedoUndo.visibility = View.VISIBLE
            bottomParentLayout.addView(editBottomLayout)
            bottomRoot.setBackgroundColor(Color.parseColor("#F1F2F8"))
            exportButton.background = ShapeDrawables.createRoundedShape(0xFF0D53FF.toInt(), 20f)
            // Changes the existing params object in place; the `requestLayout` at the end makes
            // the new width take effect.
            exportButton.layoutParams.width = DimenUtil.toPx(72f)
            exportIcon.visibility = View.GONE
            rvThumbImgList.background = ShapeDrawables.createRoundedShape(Color.WHITE, 16f)
            val params = rvThumbImgList.layoutParams as LinearLayout.LayoutParams
            params.marginStart = DimenUtil.toPx(11f)
            params.marginEnd = DimenUtil.toPx(11f)
            rvThumbImgList.layoutParams = params
        } else {
            // Counts only children of `initBottomLayout` whose visibility is VISIBLE, so the
            // divider disappears when four or fewer buttons show.
            bottomSplitView.visibility = if (getInitBottomChildSize() > 4) View.VISIBLE else View.GONE
            compareFl.visibility = View.GONE
            llRedoUndo.visibility = View.GONE
            bottomParentLayout.addView(initBottomLayout)
            bottomRoot.setBackgroundColor(Color.WHITE)
            exportButton.background = ShapeDrawables.createRoundedShape(0xFF0D53FF.toInt(), 8f)
            exportButton.layoutParams.width = DimenUtil.toPx(88f)
            exportIcon.visibility = View.VISIBLE
            // Uses the four-radius form with the last two radii zero, unlike the single-radius
            // shape used in edit mode, and the side margins drop back to 0.
            rvThumbImgList.background = ShapeDrawables.createRoundedShape(Color.WHITE, 16f, 16f, 0f, 0f)
            val params = rvThumbImgList.layoutParams as LinearLayout.LayoutParams
            params.marginStart = DimenUtil.toPx(0f)
            params.marginEnd = DimenUtil.toPx(0f)
            rvThumbImgList.layoutParams = params
        }
        // Covers the width change made in either branch.
        exportButton.requestLayout()
    }

    /**
     * Reads the current store value rather than a collected value, so calls from either collector
     * see both the latest focus and the latest list size.
     */
    fun updateIndexIndicator() {
        val focusIndex = store.state.value.focusIndex
        val size = store.state.value.itemIdList.size
        var current = 0
        if (size == 0) {
            switchIndicator.setPageStateWithResource(0, 0, false, false, R.drawable.icon_edit_arrow_left, R.drawable.icon_edit_arrow_right)
        } else {
            // The focus index is shown one-based. Example: three items at focus 0 give "1 of 3"
            // with `hasPrev` false and `hasNext` true; focus 2 gives `hasNext` false.
            current = focusIndex + 1
            val hasPrev = current != 1
            val hasNext = current != size
            switchIndicator.setPageStateWithResource(current, size, hasPrev, hasNext, R.drawable.icon_edit_arrow_left, R.drawable.icon_edit_arrow_right)
        }
        // 页码位数较多时加宽指示器
        val width = if (current >= 100 && size >= 100) {
            DimenUtil.toPx(110f)
        } else if (current >= 10 && size >= 100) {
            DimenUtil.toPx(100f)
        } else {
            DimenUtil.toPx(92f)
        }
        // Examples: page 5 of 120 keeps 92, page 15 of 120 gets 100, page 105 of 120 gets 110, and
        // page 15 of 50 stays at 92 because the total is below 100.
        switchIndicator.layoutParams.width = width
        switchIndicator.requestLayout()
    }


    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&构造 Item UI 布局&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&

    /**
     * 创建一个自定义 button
     **/
    private fun buildButtonItemWidget(
        @DrawableRes icon: Int = 0,
        drawable: Drawable? = null,
        name: String = "",
        listener: View.OnClickListener
    ): ImageTextButton {
        // Every bar button shares these margins, the minimum width, bold text and the
        // normal/selected text colours. Only the icon, label and listener differ.
        return ImageTextButton(context, 1).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = DimenUtil.toPx(4f)
                marginEnd = DimenUtil.toPx(4f)
            }
            translationZ = DimenUtil.toPx(2f).toFloat()
            text = name
            minimumWidth = DimenUtil.toPx(48f)
            setTypefaceStyles(Typeface.BOLD, Typeface.BOLD)
            setNormalTextStyle(
                Color.parseColor("#222222"),
                12
            )
            // The given handler is wrapped in `ClickListenerWrapper` rather than set directly.
            setOnClickListener(ClickListenerWrapper(listener))
            //icon使用
            if (drawable != null) {
                // A non-null `drawable` takes precedence. The `icon` resource id is used only when
                // no drawable is given, and it defaults to 0.
                setImageStateDrawables(drawable, null)
            } else {
                setImageResource(icon)
            }
            setSelectedTextStyle(
                0xFF0D53FF.toInt(),
                12
            )
        }
    }

    /**
     * item 滑动后 获取区域内位置滑动的索引
     */
    internal fun getFocusIndex(): Int {
        // Asks the shared snap helper which child is snapped in the paged list and maps it to its
        // adapter position.
        val pageSnapHelper = getPagerSnapHelper()
        val centerView = pageSnapHelper.findSnapView(rvLayoutManager)
        // Falls back to 0 in three cases: no snapped view (for example an empty list), no holder
        // for that view, and an adapter position of `RecyclerView.NO_POSITION` (-1), which
        // `coerceAtLeast(0)` raises to 0.
        return rvImgList.findContainingViewHolder(centerView ?: return 0)?.adapterPosition?.coerceAtLeast(
            0
        ) ?: 0
    }

    /**
     *  获取 初始化底部的显示的item数量
     */
    internal fun getInitBottomChildSize(): Int {
        // Counts visible children only. Each layout built in `init` adds at least five buttons.
        var size = 0
        initBottomLayout.children.forEach {
            if (it.visibility == View.VISIBLE) {
                size++
            }
        }
        return size
    }

    /**
     * Always returns the one lazily created helper, so attaching and querying use the same object.
     */
    private fun getPagerSnapHelper(): PagerSnapHelper {
        return pagerSnapHelperLazy.value
    }

    /**
     * Pressing the compare button dispatches true and releasing or cancelling dispatches false.
     * This lets the view show the comparison only while the finger is down.
     */
    private fun onCompareTouch(view: View, event: MotionEvent): Boolean {
        // 只在对比状态允许时响应触摸事件
        if (store.state.value.canCompare) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    store.dispatch(UpdateItemCompareStateAction(true))
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    store.dispatch(UpdateItemCompareStateAction(false))
                }
            }
            // Consuming ACTION_DOWN is what makes Android deliver the later UP or CANCEL events of
            // the gesture to this view.
            return true // 消费事件
        }
        return false // 不消费事件，让其他监听器处理
    }

    private fun onCropClick(view: View) {
        store.dispatch(CropImageEditAction())
    }

    //文档滤镜
    private fun onDocFilterClick(view: View) {
        // Document filter, hand drawing, text and mosaic all go through `ImageEditAction` and
        // differ only in their `EditType`.
        store.dispatch(ImageEditAction(EditType.DOC_FILTER))
    }

    private fun onWipeWriteClick(view: View) {
        store.dispatch(ImageWipeWriteAction())
    }

    // 手绘
    private fun onGraffitiClick(view: View) {
        store.dispatch(ImageEditAction(EditType.GRAFFITI))
    }

    // 添加文字
    private fun onTextClick(view: View) {
        store.dispatch(ImageEditAction(EditType.TEXT))
    }

    private fun onMosaicClick(v: View) {
        store.dispatch(ImageEditAction(EditType.MOSAIC))
    }

    private fun onPaintOverlayClick(view: View) {
        store.dispatch(PaintImageAction())
    }

    private fun onPaintClick(view: View) {
        store.dispatch(PaintImageAction())
    }

    private fun onBgToolClick(view: View) {
        // Background, face beauty and size format share `JumpSelfieAssetEditPage` and differ only
        // in the string key passed to it.
        store.dispatch(JumpSelfieAssetEditPage("imageBgTool"))
    }

    private fun onCloudPrintClick(view: View) {
        store.dispatch(JumpCloudPrintAction())
    }

    private fun onFaceBeautyClick(view: View) {
        store.dispatch(JumpSelfieAssetEditPage("imageFaceBeauty"))
    }

    // 编辑格式
    private fun onFormatClick(view: View) {
        store.dispatch(JumpSelfieAssetEditPage("imageFormat"))
    }

    // 水印
    fun onWatermarkClick(view: View) {
        store.dispatch(AddWaterMarkAction())
    }

    // 盖章签名
    fun onSignSealClick(view: View) {
        store.dispatch(SignSealAction())
    }

    companion object {
        /**
         * Fixed index value of 0.
         */
        const val DEFAULT_INDEX = 0
    }
}
