/*
 * Glide request listener that leaves both outcomes to Glide. Each callback returns false, so the
 * target still receives its resource on success and its failure handling on error.
 */
package com.talvovex.home.tab.editor.card

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide 图片加载监听，加载成功时整理加载信息
 */
class ImageLoadLogListener : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        return false // 返回false表示Glide会继续处理失败
    }

    /**
     * Assembles a multi-line summary of the data source, the first-resource flag and the
     * drawable's bounds. The bounds are whatever setBounds last gave the drawable, which can be
     * 0x0 before layout.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // 构建图片加载成功的信息
        val successLog = """
                            图片加载成功:
                            数据源: $dataSource
                            是否首次加载: $isFirstResource
                            图片大小: ${resource.bounds.width()}x${resource.bounds.height()}
                        """.trimIndent()

        return false // 返回false表示Glide会继续处理资源
    }
}
