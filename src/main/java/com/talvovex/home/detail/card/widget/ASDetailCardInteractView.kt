package com.talvovex.home.detail.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.TextUtils
import android.widget.Toast
import analytics.EventRegistry
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class ASDetailCardInteractView {
    companion object { const val ZERO = 0 }

    internal class AnimationEndListener() : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }

    /**
     * Returns early without a request when the creator uid is empty or the author is already
     * followed.
     */
    private fun CoroutineScope.reqFollowAuthor() {
        launch {
            try {

                val uid = ASHomeUtil.getCreatorUid(templateData)
                if (TextUtils.isEmpty(uid)) {
                    return@launch
                }
                if (templateData?.content?.interactInfo?.isFollow == true) {
                    // already followed
                    return@launch
                }
                // The animation starts before the request. It is reset when the code is non-zero
                // or the call throws.
                followLottie?.playAnimation()

                val response = AIStudioDataAPI.followAuthor(uid)
                // A code of 0 means success; the local follow flag is set before notifying others.
                if (response.code == 0) {
                    // adjust status
                    templateData?.content?.interactInfo?.isFollow = true
                    // pub status
                    val authorId = templateData?.content?.creator?.authorId
                    // The same payload goes to native listeners and to JS pages.
                    val event = JSONObject()
                    event.put("authorId", authorId)
                    event.put("follow", 1)
                    event.put("cardDataHashCode", cardData?.hashCode())
                    EventRegistry.dispatch("aigc_template_follow_status_change", event)
                    JsSdkManager.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onFollowStatusChange", event)

                    ToastManager.getInstance().showToast("关注成功", Toast.LENGTH_SHORT)
                } else {
                    resetFollowLottieView()
                    // Example: code 500 with msg "busy" shows "500:busy".
                    val msg = response.code.toString() + ":" + response.msg
                    ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT)
                }
            } catch (ignored: Exception) {
                resetFollowLottieView()
            }
        }
    }
}
