package com.seltarel.photoviewer

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Full-screen picture viewer shared by the app. Callers set the urls, the start position and the
 * list the pictures were tapped in, hand over an image loader (called with the page's ImageView and
 * url), then open it. Pages swipe sideways; a tap on a picture or Back closes the viewer.
 */
object PhotoViewer {

    private var urls: List<String> = emptyList()
    private var position = 0
    private var recyclerView: RecyclerView? = null
    private var anchorView: View? = null
    private var loader: Any? = null
    private var dialog: Dialog? = null

    fun setUrls(urls: List<String>) {
        this.urls = ArrayList(urls)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    /** Viewer over the urls, position and list set before, loading pictures with [loader]. */
    fun create(loader: Any?): PhotoViewer {
        this.loader = loader
        anchorView = null
        return this
    }

    /** Viewer for the single picture [url] shown in [imageView]. */
    fun create(url: String, imageView: ImageView): PhotoViewer {
        urls = listOf(url)
        position = 0
        recyclerView = null
        anchorView = imageView
        return this
    }

    fun withLoader(loader: Any?): PhotoViewer {
        this.loader = loader
        return this
    }

    fun show() {
        if (urls.isEmpty() || isOpen()) {
            return
        }
        val context = (recyclerView ?: anchorView)?.context ?: return
        val pager = RecyclerView(context)
        pager.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(pager)
        val pageUrls = urls
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = ImageView(parent.context)
                imageView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { dialog?.dismiss() }
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                load(holder.itemView as ImageView, pageUrls[position])
            }

            override fun getItemCount(): Int = pageUrls.size
        }
        pager.scrollToPosition(position.coerceIn(0, pageUrls.size - 1))
        val viewer = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        viewer.setContentView(pager)
        viewer.setOnDismissListener {
            if (dialog === viewer) {
                dialog = null
            }
        }
        dialog = viewer
        viewer.show()
    }

    fun open() {
        show()
    }

    fun isOpen(): Boolean = dialog?.isShowing == true

    fun isShowing(): Boolean = isOpen()

    /**
     * The loaders callers pass are two-argument actions (ImageView, url) of several interface
     * types; any of them is called through its invoke. Without a loader Glide loads the url.
     */
    @Suppress("UNCHECKED_CAST")
    private fun load(imageView: ImageView, url: String) {
        val action = loader
        if (action is Function2<*, *, *>) {
            (action as Function2<ImageView, String, Any?>).invoke(imageView, url)
            return
        }
        val invoke = action?.javaClass?.methods?.firstOrNull { it.name == "invoke" && it.parameterTypes.size == 2 }
        if (invoke != null) {
            invoke.invoke(action, imageView, url)
        } else {
            Glide.with(imageView).load(url).into(imageView)
        }
    }
}
