/*
 * Serializable author record whose name travels under the author_name key and defaults to empty.
 */
package share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.kmp.kmp_clouddrive.share.model.Author")
data class Author(
    @SerialName("author_name")
    val name: String = ""
)
