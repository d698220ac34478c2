/*
 * Maps a TextLayer to editor TextNode values, resolving font, effect and shape reference ids to
 * downloaded file paths through AsRDownloader.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import app.render.layers.TextLayer

class TextNodeListMapper : (TextLayer) -> List<TextNode> {

    override fun invoke(textLayer: TextLayer): List<TextNode> {
        // The layer holds a single renderData, so the returned list always has exactly one entry.
        val list = listOf(textLayer.renderData)
        return list.map { t ->
            val path = t.fontRefId?.let { AsRDownloader.instance.getDownloadedPath(it) }
            val path2 = t.effectRefId?.let { AsRDownloader.instance.getDownloadedPath(it) }
            val path3 = t.shapeRefId?.let { AsRDownloader.instance.getDownloadedPath(it) }
            // A null reference id leaves the matching path null; the copy takes renderId as its
            // id.
            t.textData.toNode().copy(id = t.renderId, fontPath = path, effectPath = path2, shapePath = path3)
        }
    }
}
