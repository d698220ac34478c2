/*
 * Bundles optional render operations into one data value, one per node kind (effect, filter,
 * layout, mosaic and text), so they can be passed together and copied with changes.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import app.functions.BinaryAction
import app.functions.BooleanCallback
import image.result.AsResult

/**
 * Every handler defaults to null, so a caller supplies only the operations it supports. Effects
 * and text take a list of nodes and the others a single node, each paired with a callback typed on
 * AsResult<String>.
 */
data class RenderDelegate(
    val applyEffect: BinaryAction<List<EffectNode>, BooleanCallback<AsResult<String>, Unit>, Unit>? = null,
    val applyFilter: BinaryAction<FilterNode, BooleanCallback<AsResult<String>, Unit>, Unit>? = null,
    val applyLayout: BinaryAction<LayoutNode, BooleanCallback<AsResult<String>, Unit>, Unit>? = null,
    val applyMosaic: BinaryAction<MosaicNode, BooleanCallback<AsResult<String>, Unit>, Unit>? = null,
    val applyText: BinaryAction<List<TextNode>, BooleanCallback<AsResult<String>, Unit>, Unit>? = null,
)
