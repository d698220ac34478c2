/*
 * Turns a TranslateLayer into a translate request carrying the source and destination languages
 * and a fixed native request tag. It returns null when the layer's origin flag is set, so that
 * layer adds nothing.
 */
package app.remover

import app.capture.PaperInfo
import app.remover.RemoverLayer.RemoverRequest

class TranslateRequestHandler : RemoverResultBuilder<TranslateLayer> {

    override fun build(data: TranslateLayer, uploadData: PaperInfo): RemoverRequest? {
        val layer = data
        return if (layer.getTranslateArgs().origin) {
            null
        } else RemoverRequest().apply {
            type = "translate"
            extras = HashMap<String, String>().apply {
                put("src_lang", layer.getTranslateArgs().sourceLang)
                put("dst_lang", layer.getTranslateArgs().targetLang)
                put("request_tag", "native")
            }
        }
    }
}
