package model

import kotlinx.serialization.json.JsonElement

/**
 * The `data` part of the asset write answers (add file to asset, delete, move, export, modify picture) is kept as
 * raw JSON: the handlers hand these responses on as Response<JsonElement>, and AssetInfo2.serializer() is
 * JsonElement's.
 */
typealias AssetInfo2 = JsonElement
