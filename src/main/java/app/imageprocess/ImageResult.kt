/*
 * Models the outcome of image processing as one of two cases, which a when expression can match
 * exhaustively.
 */
package app.imageprocess

sealed class ImageResult {
    data class Success(
        val outputImage: String,
        val metadata: Map<String, Any>
    ) : ImageResult()

    /**
     * Metadata is optional here and defaults to an empty map.
     */
    data class Error(
        val message: String,
        val metadata: Map<String, Any> = emptyMap()
    ) : ImageResult()
}
