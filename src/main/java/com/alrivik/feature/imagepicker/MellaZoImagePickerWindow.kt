package com.alrivik.feature.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Image picker window of the AI picture features: the phone's images, newest first, in a grid.
 * Up to [maxCount] images can be chosen; "完成" hands them to [callback] and, when it accepts them,
 * the window closes through [onClose].
 */
@SuppressLint("ViewConstructor")
class MellaZoImagePickerWindow(
    context: Context,
    private val maxCount: Int,
    private val callback: ResultFilterCallback?,
    private val onClose: () -> Unit
) : AbsWindow(context) {

    private val items = ArrayList<ImagePickerItem>()
    private val selected = ArrayList<ImagePickerItem>()
    private val doneView = TextView(context)
    private val adapter = PickerAdapter()

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
        }
        val topBar = FrameLayout(context)
        val backView = TextView(context).apply {
            text = "取消"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setTextColor(ResourceUtil.getColor("Text_Black"))
            setOnClickListener { onClose() }
        }
        topBar.addView(backView, FrameLayout.LayoutParams(-2, -2, Gravity.START or Gravity.CENTER_VERTICAL).apply {
            leftMargin = DimenUtil.dp2px(16)
        })
        val titleView = TextView(context).apply {
            text = "手机照片"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(ResourceUtil.getColor("Text_Black"))
        }
        topBar.addView(titleView, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        doneView.setTextColor(ResourceUtil.getColor("Text_Black"))
        doneView.setOnClickListener { onDone() }
        topBar.addView(doneView, FrameLayout.LayoutParams(-2, -2, Gravity.END or Gravity.CENTER_VERTICAL).apply {
            rightMargin = DimenUtil.dp2px(16)
        })
        root.addView(topBar, LinearLayout.LayoutParams(-1, DimenUtil.dp2px(48)))
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = adapter
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        layerContainer.addView(root, ViewGroup.LayoutParams(-1, -1))
        updateDoneText()
        loadImages()
    }

    private fun loadImages() {
        CoroutineScope(Dispatchers.Main).launch {
            val loaded = withContext(Dispatchers.IO) { queryImages() }
            items.clear()
            items.addAll(loaded)
            adapter.notifyDataSetChanged()
        }
    }

    private fun queryImages(): List<ImagePickerItem> {
        val result = ArrayList<ImagePickerItem>()
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + ">?", arrayOf("0"),
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(0) ?: continue
                    if (!File(path).exists()) continue
                    result.add(ImagePickerItem().apply {
                        this.path = path
                        name = cursor.getString(1)
                        size = cursor.getLong(2)
                        width = cursor.getInt(3)
                        height = cursor.getInt(4)
                        extension = path.substringAfterLast('.', "")
                        type = "image"
                        source = "album"
                    })
                }
            }
        } catch (e: Exception) {
            // Without storage permission the grid stays empty.
        }
        return result
    }

    private fun toggle(item: ImagePickerItem) {
        if (selected.contains(item)) {
            selected.remove(item)
        } else if (maxCount <= 1) {
            selected.clear()
            selected.add(item)
        } else if (selected.size < maxCount) {
            selected.add(item)
        }
        updateDoneText()
        adapter.notifyDataSetChanged()
    }

    private fun updateDoneText() {
        doneView.text = if (selected.isEmpty()) "完成" else "完成(${selected.size})"
        doneView.alpha = if (selected.isEmpty()) 0.4f else 1f
    }

    private fun onDone() {
        if (selected.isEmpty()) return
        if (callback?.onResult(ArrayList(selected)) != false) {
            onClose()
        }
    }

    private inner class PickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = FrameLayout(parent.context)
            val side = parent.measuredWidth / 4
            cell.layoutParams = RecyclerView.LayoutParams(-1, if (side > 0) side else DimenUtil.dp2px(90))
            cell.setPadding(2, 2, 2, 2)
            val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            cell.addView(image, FrameLayout.LayoutParams(-1, -1))
            val badge = TextView(parent.context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(ResourceUtil.getColor("Icon_White"))
                gravity = Gravity.CENTER
                setBackgroundColor(0x99000000.toInt())
            }
            cell.addView(badge, FrameLayout.LayoutParams(DimenUtil.dp2px(20), DimenUtil.dp2px(20), Gravity.END or Gravity.TOP))
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val cell = holder.itemView as FrameLayout
            val image = cell.getChildAt(0) as ImageView
            val badge = cell.getChildAt(1) as TextView
            Glide.with(image).load(item.path).into(image)
            val index = selected.indexOf(item)
            badge.visibility = if (index >= 0) View.VISIBLE else View.GONE
            badge.text = if (index >= 0) (index + 1).toString() else ""
            cell.setOnClickListener { toggle(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
