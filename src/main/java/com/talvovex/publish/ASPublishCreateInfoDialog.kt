/*
 * Shows a dialog layer with a publish item's creation info: a horizontal strip of reference
 * images, the prompt text, up to two tag chips and a confirm button. The constructor inflates the
 * layout into currentRow and sets the dim, outside-tap cancel and background colour. Next, bind
 * fills the fields from AIStudioPublishData and sets each section's visibility from whether it has
 * data. The top margins of the text and tag rows depend on which sections above them are visible,
 * so bind must set rvRefs first, then tvContent, then rvTags. Tapping an image opens a
 * CommonPhotoViewer over the whole list, and the confirm button runs the callback and then
 * dismisses.
 */
package com.talvovex.publish

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.home.detail.card.widget.ASDetailCardCreateBtn
import com.talvovex.publish.data.AIStudioPublishData
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.photoviewer.h5.collectRecyclerCoordinates
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil
import app.ui.SpacingItemDecoration
import dimen.dpFloat
import dimen.dp
import app.screenshot.RoundedCornersTransformation
import views.applyIfVisible
import views.clipChildrenRecursively
import views.clipToPaddingRecursively
import views.visibleIf

// 创作信息面板弹窗
class ASPublishCreateInfoDialog(context: Context) : BaseDialogLayer(context) {

    /**
     * These views are found lazily on first access, which comes after the init block has inflated
     * the layout that holds them.
     */
    private val rvRefs by lazy {
        findViewById<RecyclerView>(R.id.rv_refs)
    }

    private val rvTags by lazy {
        findViewById<RecyclerView>(R.id.rv_tags)
    }

    private val tvContent by lazy {
        findViewById<TextView>(R.id.tv_content)
    }

    private val btnConfirm by lazy {
        findViewById<ASDetailCardCreateBtn>(R.id.btn_confirm)
    }

    /**
     * These hold the values from the latest bind call, and each call overwrites all four.
     */
    private var content: String? = null
    private var refImages: List<String> = listOf()
    private var tags: List<String> = listOf()
    private var onConfirm: (() -> Unit)? = null

    init {
        // 半透明遮罩，点击外部可关闭
        setDim(0.3f)
        setCanceledOnTouchOutside(true)
        // The as? cast gives null when the context is not an Activity, so a plain Context still
        // builds the dialog.
        NavigationBarManager.getInstance().hideNavigationBar(context as? Activity)
        setDialogBgColor(ResourceUtil.getColor("OnPage_Bg_White"))
        // With attachToRoot set to true, inflate returns currentRow itself, so the clickable and
        // focusable flags below apply to that container.
        LayoutInflater.from(this.context)
            .inflate(R.layout.ai_studio_detail_create_info_layout, currentRow, true)
            .apply {
                isClickable = true
                isFocusable = true
            }
    }

    fun bind(
        data: AIStudioPublishData,
        tag1: String? = null,
        tag2: String? = null,
        onConfirm: (() -> Unit)? = null,
    ) {
        // bind 数据
        content = data.prompt
        // Reference image URLs come from data.tags with blank entries dropped, and an empty result
        // hides the image strip.
        refImages = data.tags.filter { it.isNotBlank() }
        // listOfNotNull removes null tags and filter removes blank ones, so there are zero to two
        // chips. For example, tag1 "a" with tag2 "" gives ["a"].
        tags = listOfNotNull(tag1, tag2).filter { it.isNotBlank() }
        this.onConfirm = onConfirm

        // arrangement
        rvRefs.apply {
            visibleIf(refImages.isNotEmpty())
            // setup
            applyIfVisible {
                clipChildrenRecursively()
                clipToPaddingRecursively()
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The strip wraps its content with 20dp side margins, so it only takes as much
                // width as its images need.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        20.dpInt(),
                        0,
                        20.dpInt(),
                        0
                    )
                }
                // The adapter gets rvRefs so the photo viewer can collect the on-screen positions
                // of the strip's items.
                adapter = RefImageAdapter(rvRefs, refImages)
                rvRefs.addItemDecoration(SpacingItemDecoration(horizontalSpacing = 8.dpInt()))
            }
        }

        val contentText = content
        tvContent.apply {
            visibleIf(!contentText.isNullOrBlank())
            applyIfVisible { text = contentText }
        }
        // The layout params are replaced on every bind, so the top margin always matches the
        // strip's current visibility.
        tvContent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The top margin is 4dp under a visible image strip and 16dp otherwise. For example, a
            // bind with no images gives a 16dp gap above the text.
            setMargins(
                20.dpInt(),
                (if (rvRefs.visibility == View.VISIBLE) 4 else 16).dpInt(),
                20.dpInt(),
                0
            )
        }

        rvTags.apply {
            visibleIf(tags.isNotEmpty())
            applyIfVisible {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // There are three cases for the tag row's top margin: images visible gives
                    // 4dp, images gone but text shown gives 12dp, and both gone gives 16dp.
                    val isAllGoneExceptTags =
                        rvRefs.visibility == View.GONE && tvContent.visibility == View.GONE
                    setMargins(
                        20.dpInt(), // left
                        if (isAllGoneExceptTags) {
                            16.dpInt() // only tags visible
                        } else {
                            if (rvRefs.visibility == View.VISIBLE) 4.dpInt() else 12.dpInt()
                        },
                        20.dpInt(), // right
                        0 // bottom
                    )
                }
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The tag list is passed in directly, so the adapter shows whatever bind filtered
                // above.
                adapter = TagAdapter(tags)
                addItemDecoration(
                    SpacingItemDecoration(
                        horizontalSpacing = 4.dpInt()
                    )
                )
            }
        }

        // button
        btnConfirm.apply {
            // The same radius is used for all four corners, which gives a uniformly rounded 12dp
            // button.
            val radius = 12f.dpFloat()
            setBtnContainerBackground(
                ResourceUtil.getRoundRectShapeDrawable(
                    radius,
                    radius,
                    radius,
                    radius,
                    ResourceUtil.getColor("Default_Black100")
                )
            )
            hidePointsIcon()
            setBtnTextColor(Color.parseColor("#FFFFFF"))
            setBtnText("确定")
            // onConfirm runs before dismiss, so the callback executes while the dialog is still
            // showing.
            setOnClickCallback {
                onConfirm?.invoke()
                this@ASPublishCreateInfoDialog.dismiss()
            }
        }

        setOnDismissListener { }
    }

    /**
     * Each chip's item view is styled as a TextView. If the inflated view is not a TextView, the
     * as? cast skips styling and text.
     */
    private inner class TagAdapter(private val tags: List<String>) :
        RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

        inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(
            viewHolder: TagViewHolder,
            position: Int
        ) {
            (viewHolder.itemView as? TextView)?.apply {
                // This gives every chip a 1dp border with 14dp rounded corners.
                background = ResourceUtil.getRoundRectBorderDrawable(
                    ResourceUtil.getColor("Default_Black20"),
                    1f.dpFloat(),
                    0,
                    0,
                    14f.dpFloat()
                )
                setPadding(10f.dp(), 0, 10f.dp(), 0)
                gravity = Gravity.CENTER
                // getOrNull turns an out-of-range position into empty text instead of throwing.
                text = tags.getOrNull(position) ?: ""
                setTextColor(ResourceUtil.getColor("Default_Black70"))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_studio_detail_create_info_tag_view, parent, false)
            )
        }

        /**
         * The count comes straight from the list given at construction, and this adapter never
         * changes it.
         */
        override fun getItemCount(): Int = tags.size
    }


    private inner class RefImageAdapter(
        private val recyclerView: RecyclerView,
        private val imgList: List<String>
    ) :
        RecyclerView.Adapter<RefImageAdapter.RefImageViewHolder>() {

        inner class RefImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.iv_img)
        }

        override fun onBindViewHolder(
            viewHolder: RefImageViewHolder,
            position: Int
        ) {
            // An out-of-range position loads an empty URL, so only the grey placeholder shows.
            val imgUrl = imgList.getOrNull(position) ?: ""
            // The images are centre-cropped and then given 8dp rounded corners, with a grey
            // placeholder shown while loading.
            Glide.with(rvRefs)
                .load(imgUrl)
                .centerCrop()
                .placeholder(ColorDrawable(ResourceUtil.getColor("Panel_Bg_Grey")))
                .transform(
                    RoundedCornersTransformation(
                        8f.dp()
                    )
                )
                .into(viewHolder.imageView)
            // The listener is set again on every bind, replacing the old one, so it always opens
            // at the position this holder currently shows.
            viewHolder.imageView.setOnClickListener { _ ->
                val commView = CommonPhotoViewer()
                // The viewer gets the full list rather than one image, so the user can swipe to
                // other references from the tapped one.
                commView.setImageList(imgList.map { ImageSource.UrlImage(it) })
                commView.setCurrentIndex(position)
                // The start coordinates are taken from the strip's RecyclerView, which ties the
                // viewer's opening to where the items sit on screen.
                commView.setStartCoordinates(recyclerView.collectRecyclerCoordinates())
                commView.setCallback { }
                // This loader loads the URL of the page's own `source`, so each page gets its own
                // image.
                commView.setImageLoader { imageView, source ->
                    if (source is ImageSource.UrlImage) {
                        // Only UrlImage sources are loaded, and orEmpty turns a null URL into an
                        // empty string. Any other source type leaves its ImageView unchanged.
                        Glide.with(rvRefs)
                            .load(source.url.orEmpty())
                            .into(imageView)

                    }
                }
                // show is called only after the list, index, coordinates and loader are all set.
                commView.show()
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RefImageViewHolder {
            return RefImageViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.ai_studio_detail_create_info_ref_img_view,
                        parent,
                        false
                    )
            )
        }

        /**
         * The count equals the number of non-blank URLs that bind passed in.
         */
        override fun getItemCount(): Int {
            return imgList.size
        }
    }
}
