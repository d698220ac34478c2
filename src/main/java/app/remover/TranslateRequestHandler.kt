package app.remover

import app.capture.PaperInfo
import com.alrivik.feature.study.paper.RemoteLayer.RemoverRequest

class TranslateRequestHandler : RemoteRequestHandler<TranslateLayer> {

    /**
     * Returns null when the original is wanted, so no translation request is added to the upload.
     */
    override fun buildFill(data: TranslateLayer, uploadData: PaperInfo): RemoverRequest? {
        val layer = data
        return if (layer.getTranslateArgs().origin) {
            null
        } else RemoverRequest().apply {
            type = "translate"
            extras = HashMap<String, String>().apply {
                put("src_lang", layer.getTranslateArgs().getSourceLang())
                put("dst_lang", layer.getTranslateArgs().getTargetLang())
                put("request_tag", "native")
            }
        }
    }
}
