/*
 * Coordinates loading the canvas SDK module and pointing the native helper at its model files. A
 * preload call returns early unless preload fetching is enabled. A normal load switches to
 * resource mode and starts resource loading. Either kind then installs the module if needed and
 * applies the model and lighting-model paths once the module is ready. The paths come from the
 * download helper when a resource manager is registered; otherwise bundled assets are loaded.
 * loadResource adds a manager only when the list is empty, and release() clears it.
 */
package com.brarelor.canvas

import cms.PelreTo
import com.talvovex.bundle.ASEditSdkModuleHelper
import com.talvovex.bundle.ASEditSdkModuleHelper.ModuleLoadCallback
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class LNCanvasViewLibLoader private constructor() {

    companion object {

        /**
         * Holds the resource manager created by loadResource. Whether the list is empty decides if
         * model paths come from downloads or from bundled assets.
         */
        private val mResourceList: CopyOnWriteArrayList<ASResourceManager> = CopyOnWriteArrayList()


        private fun enablePreloadFetch(): Boolean {
            // Preload fetching is off unless the remote int is exactly 1 (default 0). The two
            // model flags below default to 1, so they start enabled.
            return PelreTo.getIntValue("aseditor_bundle_preload", 0) == 1
        }

        /**
         * Each path is applied only when its preload flag is on, its model reports ready and the
         * path is non-null. Otherwise that path is left unchanged.
         */
        fun extractedSetResourcePath() {
            if (mResourceList.isNotEmpty()) {
                if (isModelFromPreload()) {
                    if (AsResourceDownloadHelper.isModelReady) {
                        AsResourceDownloadHelper.modelPath
                            ?.let { LNCanvasNativeHelper.setModelResourcePath(it) }
                    }
                }
                if (isLhtnModelFromPreload()) {
                    if (AsResourceDownloadHelper.isLightingModelReady) {
                        AsResourceDownloadHelper.lightingModelPath
                            ?.let { LNCanvasNativeHelper.lightningModelResourcePath = it }
                    }
                }
            } else {
                // No manager registered means loadResource took the asset branch or was never
                // called (preload calls skip it), so bundled assets are loaded instead.
                LNCanvasNativeHelper.loadAssetsResource()
            }
        }

        fun getResource(): ASResourceManager? {
            if (mResourceList.isNotEmpty()) {
                // Returns the first manager, or null when none was registered or release() cleared
                // the list.
                return mResourceList[0]
            }
            return null
        }


        fun isLhtnModelFromPreload(): Boolean {
            return PelreTo.getIntValue("aseditor_lhtn_model_preload", 1) == 1
        }

        fun isLibAvailable(): Boolean {
            return ASEditSdkModuleHelper.getInstance().isModuleInstall()
        }

        fun isModelFromPreload(): Boolean {
            return PelreTo.getIntValue("aseditor_beauty_model_preload", 1) == 1
        }

        fun loadLib(
            preload: Boolean = false,
            callback: ModuleLoadCallback? = null
        ) {
            ASEditSdkModuleHelper.getInstance().loadModule(callback, preload)
        }

        fun loadLibWithPriority(
            callback: ModuleLoadCallback?,
            preload: Boolean
        ) {
            // A preload call never touches resources. Only a normal load sets resource mode and
            // starts loadResource, and it does so before the module check.
            if (preload) {
                if (!enablePreloadFetch()) {
                    return
                }
            } else {
                LNCanvasNativeHelper.setResourceMode()
                loadResource()
            }

            // When the module is already installed the callback fires at once; otherwise it
            // fires when the module load finishes, and the paths are set on success.
            if (ASEditSdkModuleHelper.getInstance().isModuleInstall()) {
                callback?.onSuccess()
                extractedSetResourcePath()
            } else {
                ASEditSdkModuleHelper.getInstance().loadModule(object : ModuleLoadCallback {
                    override fun onFail(errorCode: Int, msg: String?) {
                        callback?.onFail(errorCode, msg)
                    }

                    override fun onSuccess() {
                        // On this path the resource paths are set before the caller's onSuccess,
                        // whereas the installed branch above notifies the caller first.
                        extractedSetResourcePath()
                        callback?.onSuccess()
                    }

                }, preload)
            }
        }

        private fun loadResource() {
            try {
                // With beauty-model preload off, bundled assets are loaded and no manager is
                // registered.
                if (!isModelFromPreload()) {
                    LNCanvasNativeHelper.loadAssetsResource()
                    return
                }
                createMainScope().launch {
                    // A manager is added only when none exists, so repeated loads share the first
                    // one.
                    if (mResourceList.isEmpty()) {
                        mResourceList.add(ASResourceManager())
                    }

                    val resourceManager = mResourceList[0]
                    // Fetch the models first if either one is not ready yet
                    if (!AsResourceDownloadHelper.isModelReady || !AsResourceDownloadHelper.isLightingModelReady) {
                        // Path setting is launched after this call in a separate MainScope
                        // coroutine and reads the readiness flags as they stand then. A model that
                        // is still not ready keeps its path unset until extractedSetResourcePath
                        // or setupResource runs.
                        AsRDownloader.accessor.getInstance().initAndPreload()
                    }
                    MainScope().launch {
                        setModelResourcePath(resourceManager!!)
                    }
                }
            } catch (t: Throwable) {
            }
        }

        fun release() {
            // The list is cleared only while the module is installed; otherwise the manager stays
            // registered.
            if (isLibAvailable()) {
                mResourceList.clear()
            }
        }

        /**
         * Unlike extractedSetResourcePath, this ignores the preload flags. Each path comes from
         * the download helper and is applied only when its model is ready and the path is
         * non-null.
         */
        internal fun setModelResourcePath(rsManager: ASResourceManager) {
            if (AsResourceDownloadHelper.isModelReady) {
                AsResourceDownloadHelper.modelPath
                    ?.let { LNCanvasNativeHelper.setModelResourcePath(it) }
            }
            if (AsResourceDownloadHelper.isLightingModelReady) {
                AsResourceDownloadHelper.lightingModelPath
                    ?.let { LNCanvasNativeHelper.lightningModelResourcePath = it }
            }
        }

        fun setupResource() {
            // Does nothing when no manager has been registered.
            if (mResourceList.isNotEmpty()) {
                setModelResourcePath(mResourceList[0]!!)
            }
        }
    }
}
