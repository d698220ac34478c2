package app.camera.dispatch

/**
 * Mutable holder with every field nullable and defaulting to null.
 */
data class OpenEditDataItem(
  var url: String? = null,
  var cacheId: String? = null,
  var filePath: String? = null,
  var rect: FloatArray? = null,
)
