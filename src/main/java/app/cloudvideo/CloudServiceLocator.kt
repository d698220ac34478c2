/*
 * Keeps one CloudDriveTag service per class key. Registration stores only the first service given
 * for a key, and lookup casts whatever is stored to the caller's type.
 */
package app.cloudvideo

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveTag
import kotlin.reflect.KClass

object CloudServiceLocator {
    /** This object, as the subtitle actions name it (`CloudServiceLocator.instance.getService(...)`). */
    @JvmField
    val instance: CloudServiceLocator = this

    /**
     * Keyed by the exact KClass passed at registration, so lookup must use that same class and not
     * a subtype or supertype.
     */
    private val services = mutableMapOf<KClass<out CloudDriveTag>, CloudDriveTag>()
    @Suppress("UNCHECKED_CAST")
    fun <T : CloudDriveTag> getService(type: KClass<out T>): T{
        return services[type] as T
    }
    fun <T : CloudDriveTag> registerService(type: KClass<out T> , service: T) {
        if (services[type] == null) {
            services[type] = service
        }
    }
}
