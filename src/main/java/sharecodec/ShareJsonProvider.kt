package sharecodec

import app.config2.JsonConfigDefault
import kotlinx.serialization.json.Json

/**
 * The one Json instance the share center decodes share params with (js bridge "clouddrive.share"):
 * tolerant decoding, unknown keys ignored, defaults filled in.
 */
object ShareJsonProvider {

    private val json: Json = Json(builderAction = JsonConfigDefault)

    @JvmStatic
    fun getJson(): Json = json
}
