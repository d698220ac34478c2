/*
 * Holds the image being worked on, together with mutable maps and a list that processing steps
 * fill as they run.
 */
package app.imageprocess

/**
 * A data-class copy shares these mutable map and list instances, so changes made through either
 * copy show up in both.
 */
data class ImageContext(
    val originalImage: String,
    val processedImage: String? = null,
    val metadata: MutableMap<String, Any> = mutableMapOf(),
    val intermediateResults: MutableMap<String, Any> = mutableMapOf(), //存储节点结果的中间map结构
    val stepResults: MutableList<Any> = mutableListOf()
)
