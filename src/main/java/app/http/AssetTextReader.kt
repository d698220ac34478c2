/*
 * Reads a whole text file from the app's assets as UTF-8 and serves it as a read-only
 * StringLoader.
 */
package app.http

import android.content.Context
import app.context2.AppContextHolder
import app.io2.IoUtils2
import java.io.IOException
import java.io.InputStream

/**
 * 从assets目录读取文件
 */
class AssetTextReader(private val path: String) : StringLoader {
    /**
     * Saving is not supported, so every value is rejected with false.
     */
    override fun accept(value: String?) = false

    /**
     * Any IOException while opening or reading the asset yields null instead of text.
     */
    override fun load(): String? {
        val context: Context = AppContextHolder.getContext()
        var stream: InputStream? = null
        return try {
            stream = context.assets.open(path)
            stream.bufferedReader(Charsets.UTF_8)
                .use {
                    it.readText()
                }
        } catch (e: IOException) {
            null
        } finally {
            IoUtils2.closeQuietly(stream)
        }
    }
}
