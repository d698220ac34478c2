/*
 * Loads the RTC engine module through a split loader, giving the loader its module name and
 * implementation class name, and offers a no-op engine as the module's empty implementation. One
 * loader instance is shared through a synchronized lazy, and CameraEmbedProvider reaches it
 * through instanceLazy for install checks, installs and getModule.
 */
package app.livechat.artc

import android.content.Context
import android.media.Image
import com.alrivik.bundle.AbsSplitLoader
import com.alrivik.feature.livechat.artc.AILiveArtcVideoPelreTo
import com.alrivik.feature.livechat.artc.AILiveRtcJoinChannelCallback
import com.alrivik.feature.livechat.artc.IAliRtcEngine

class ArtcModuleLoader : AbsSplitLoader<IAliRtcEngine>() {

    companion object {
        /**
         * The synchronized lazy builds the loader once, even when threads reach it at the same
         * time.
         */
        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ArtcModuleLoader() }
    }

    override fun getModuleName(): String = "artcsdk"

    override fun getModuleImplClass(): String = "com.alrivik.artcsdk.AliRtcEngineWrapper"

    /**
     * The empty engine is built on first request and the same object is returned after that.
     */
    private val emptyModuleLazy = lazy { EmptyAliRtcEngine() }

    override fun getModuleEmptyImpl() = emptyModuleLazy.value

    override fun initModuleSuccess() {
    }


    /**
     * Each method has an empty body, so calls on this engine have no effect.
     */
    class EmptyAliRtcEngine : IAliRtcEngine {
        override fun init(context: Context, pelreTo: AILiveArtcVideoPelreTo) {
        }

        override fun joinChannel(
            token: String, channelId: String, joinChannelCallback: AILiveRtcJoinChannelCallback,
        ) {
        }

        override fun pushVideo(image: Image?, position: Int) {
        }

        override fun pushAudio(audioBytes: ByteArray) {
        }

        override fun enablePublishLocalVideo(enable: Boolean) {
        }

        override fun switchMicrophone(enable: Boolean) {
        }

        override fun release() {
        }
    }
}
