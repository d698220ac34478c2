/*
 * Installs a split module and calls into it by reflection to check live photo support and to make
 * a live photo from an image and a video. Every caller shares one lazily created instance. Each
 * reflective call returns false when the module is null, when the lookup or the call throws, or
 * when the result is not Boolean true. installModule2 wraps the caller's listener so that the
 * interface is initialised before success is passed on.
 */
package livephoto.loader

import android.content.Context
import com.alrivik.bundle.AbsSplitLoader
import java.util.Objects

class LivePhotoLoader private constructor() : AbsSplitLoader<Any>() {

    override fun getModuleName(): String {
        return "livephotosdk"
    }

    override fun getModuleImplClass(): String {
        return "com.bririlin.livephotosdk.LivePhotoVendorSelector"
    }

    /**
     * Returns null as the empty implementation; isModuleLoaded and the reflective calls treat a
     * null module as not loaded.
     */
    override fun getModuleEmptyImpl(): Any? {
        return null
    }

    override fun initModuleSuccess() {
    }

    fun isModuleLoaded(): Boolean {
        return module != null
    }

    fun isSupported(context: Context): Boolean {
        val module = module ?: return false
        return try {
            val method = module.javaClass.getMethod(
                "isLivePhotoSupported",
                Context::class.java
            )
            val result = method.invoke(module, context)
            Objects.toString(result)
            (result is Boolean && result == true)
        } catch (e: Exception) {
            android.util.Log.e("LivephotoLoader", "Reflection call failed", e)
            false
        }
    }

    fun createLivePhoto(context: Context, imagePath: String, videoPath: String): Boolean {
        val module = module ?: return false
        return try {
            val method = module.javaClass.getMethod(
                "createLivePhoto",
                Context::class.java,
                String::class.java,
                String::class.java
            )
            val result = method.invoke(module, context, imagePath, videoPath)
            (result is Boolean && result == true)
        } catch (e: Exception) {
            android.util.Log.e("LivephotoLoader", "Reflection call failed", e)
            false
        }
    }

    fun installModule2(listener: AbsSplitLoader.InstallListener?, installAsync: Boolean) {
        // An error in initInterfaceIfNeed is only logged, so the caller's onSuccess still runs
        // after it.
        super.installModule(object : AbsSplitLoader.InstallListener {
            override fun onSuccess() {
                try {
                    this@LivePhotoLoader.initInterfaceIfNeed()
                } catch (t: Throwable) {
                    android.util.Log.e("LivephotoLoader", "Error initializing LivePhoto module", t)
                }
                listener?.onSuccess()
            }

            override fun onFail(code: Int, msg: String) {
                listener?.onFail(code, msg)
            }
        }, installAsync)
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
         * instance.
         */
        private val instanceLazy: Lazy<LivePhotoLoader> = lazy { LivePhotoLoader() }

        fun getInstance(): LivePhotoLoader {
            return instanceLazy.value
        }
    }
}
