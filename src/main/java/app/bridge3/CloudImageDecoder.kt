/*
 * Decodes raw image bytes into an ImageDrawable by chaining ImageCodecImpl's builder: bind the
 * context, load the bytes, apply the config, then create the drawable.
 */
package app.bridge3

import android.content.Context
import bridge.delegates.ImageDecoderHost
import com.uc.imagecodec.decoder.ImageCodecImpl
import com.uc.imagecodec.export.ImageDecodeListener
import com.uc.imagecodec.export.ImageDrawable

// ============================================================
// ImageDecoderHost 实现
// ============================================================
class CloudImageDecoder : ImageDecoderHost {

    override fun decodeDrawable(
        context: Context,
        rawData: ByteArray,
        config: ImageDrawable.Config,
        listener: ImageDecodeListener?
    ): ImageDrawable? {
        return ImageCodecImpl
            .with(context)
            .load(rawData)
            .run {
                // The config is applied before createDrawable, so it takes effect on the drawable
                // being built; the listener, which may be null, is passed through unchanged.
                setConfig(config)
                createDrawable(listener)
            }
    }
}
