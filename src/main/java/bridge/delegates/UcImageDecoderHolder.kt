/*
 * Holds the ImageDecoderHost; the default object throws NotImplementedError until
 * DelegateInitializer.initialize replaces it.
 */
package bridge.delegates

import android.content.Context
import com.uc.imagecodec.export.ImageDecodeListener
import com.uc.imagecodec.export.ImageDrawable

/**
 * UCImageDecoder delegate holder
 */
object UcImageDecoderHolder {

    /*
     * placeholder until DelegateInitializer installs the real delegate
     */
    var delegate: ImageDecoderHost = object : ImageDecoderHost {
        override fun decodeDrawable(
            context: Context,
            rawData: ByteArray,
            config: ImageDrawable.Config,
            listener: ImageDecodeListener?
        ): ImageDrawable {
            // Nothing is decoded here; the context, bytes, config and listener go unused until a
            // real host is installed.
            throw NotImplementedError("init UCImageDecoderDelegate first.")
        }
    }
}
