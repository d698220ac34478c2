package share.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data of a share task that the create-share call answered at once (task_sync): the AI image
 * part of the shared files, under the same creation_snapshot key the polled task result carries
 * it (QuaroZaHelper reads it as imageTask).
 */
@Serializable
data class WelleVex2WidgetHelper(
    @SerialName("creation_snapshot")
    val imageTask: ImageTaskInput? = null,
)
