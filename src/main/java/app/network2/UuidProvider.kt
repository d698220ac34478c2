package app.network2

import java.util.UUID

object UuidProvider {

    @JvmStatic
    fun createGenerator(): MellaZoPhotoViewerHelper {
        return UuidGenerator()
    }

    class UuidGenerator internal constructor() : MellaZoPhotoViewerHelper {
        override fun generate(): String {
            return UUID.randomUUID().toString().replace("-", "")
        }
    }
}
