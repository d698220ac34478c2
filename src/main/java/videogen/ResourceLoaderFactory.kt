package videogen

import com.alrivik.feature.searchpage.aistudio.video.AiVideoMaterialUploader
import kmpservice.ServiceProvider

/**
 * Makes the video generator's resource loader (ResourceLoader2) when the service locator is asked
 * for one: a new AiVideoMaterialUploader, the host's implementation.
 */
class ResourceLoaderFactory : ServiceProvider {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getService(clazz: Class<T>?): T = AiVideoMaterialUploader() as T
}
