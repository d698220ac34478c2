/*
 * Builds the detail card's bottom controls in code and binds them to one template. bindCard stores
 * the config, item and template, then refreshes the author, text, follow, like and create views.
 * Like and follow taps launch requests in a MainScope, and on success they change the template's
 * interactInfo. Detaching cancels only the running requests, and the scope stays usable
 * afterwards. On failure a toast shows the code and message.
 */
package com.talvovex.home.detail.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import action.ActionHandler
import app.card.factory.ItemModel
import app.sysinfo.DimenUtil
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailConfig
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioInteractionType
import com.alrivik.ui.widget.lottie.ExLottieView
import kotlinx.coroutines.MainScope
import analytics.EventRegistry
import com.talvovex.home.ASHomeUtil
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The bottom layer of a detail card: author and follow button, the template's text, like and
 * share counters and the create button. Likes and follows are sent to the server and shown at once.
 */
class ASDetailCardInteractView(context: Context, private val actionHandler: ActionHandler?) : FrameLayout(context) {
    companion object { const val ZERO = 0 }

    @JvmField
    var templateData: ASHomeIdeaTemplateData? = null

    @JvmField
    var cardData: ItemModel? = null

    @JvmField
    var shareUniqueId: String? = null

    private var config: ASDetailConfig? = null

    /**
     * Main-thread scope, so view updates after a request need no thread switch;
     * onDetachedFromWindow cancels its children.
     */
    private val scope = MainScope()

    /** Holds every control; the card keeps its media above this container's height. */
    val bottomContainer: LinearLayout = LinearLayout(context)

    private val authorView = TextView(context)
    private val followView = TextView(context)
    private val contentView = TextView(context)
    private val likeView = TextView(context)
    private val shareView = TextView(context)
    private val createBtn = ASDetailCardCreateBtn(context)

    /**
     * Nullable and reassignable; every use goes through ?. so the row still works if it is
     * cleared.
     */
    var followLottie: ExLottieView? = ExLottieView(context)

    init {
        val pad = DimenUtil.dpToPx(16f)
        bottomContainer.orientation = LinearLayout.VERTICAL
        // 16dp on the sides and bottom, 8dp on top.
        bottomContainer.setPadding(pad, pad / 2, pad, pad)

        val authorRow = LinearLayout(context)
        authorRow.orientation = LinearLayout.HORIZONTAL
        authorRow.gravity = Gravity.CENTER_VERTICAL
        styleText(authorView, 15f)
        styleText(followView, 13f)
        followView.setPadding(pad / 2, 0, pad / 2, 0)
        authorRow.addView(authorView)
        authorRow.addView(followView)
        // A 24dp square next to the follow text, hidden until a follow request starts.
        authorRow.addView(followLottie, LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)))
        followLottie?.visibility = View.GONE
        bottomContainer.addView(authorRow)

        styleText(contentView, 14f)
        contentView.maxLines = 3
        contentView.ellipsize = TextUtils.TruncateAt.END
        bottomContainer.addView(contentView)

        val actionRow = LinearLayout(context)
        actionRow.orientation = LinearLayout.HORIZONTAL
        actionRow.gravity = Gravity.CENTER_VERTICAL
        styleText(likeView, 13f)
        styleText(shareView, 13f)
        shareView.setPadding(pad, 0, 0, 0)
        actionRow.addView(likeView)
        actionRow.addView(shareView)
        bottomContainer.addView(actionRow)
        bottomContainer.addView(createBtn, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        addView(bottomContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        // config is null until bindCard, so a tap before binding passes a null imageUrl.
        authorView.setOnClickListener { ASDetailCommonUtils.openSpacePage(templateData, config?.imageUrl) }
        followView.setOnClickListener { reqFollowAuthor() }
        likeView.setOnClickListener { toggleLike() }
        shareView.setOnClickListener {
            // Share does nothing until a template is bound; a missing shareUniqueId is sent as an
            // empty string.
            val data = templateData ?: return@setOnClickListener
            ASDetailCommonUtils.shareTemplate(data, shareUniqueId ?: "")
        }
    }

    private fun styleText(view: TextView, sizeDp: Float) {
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp)
    }

    fun bindCard(config: ASDetailConfig?, itemModel: ItemModel?) {
        this.config = config
        this.cardData = itemModel
        // A non-template item leaves templateData null, and every view then shows its empty or
        // zero state.
        this.templateData = itemModel?.data as? ASHomeIdeaTemplateData
        val data = templateData
        authorView.text = data?.content?.creator?.nick ?: ""
        // The title wins even when it is empty but non-null; contentText is used only when title
        // is null.
        contentView.text = data?.title ?: data?.contentText ?: ""
        contentView.visibility = if (contentView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Must run after templateData is set, since it ends with updateFollowButton, which reads
        // the new template's follow state.
        resetFollowLottieView()
        updateLikeView()
        resetCreateBtn()
    }

    /** Puts the create button back to its plain "do the same" state. */
    fun resetCreateBtn() {
        createBtn.setBtnText("做同款")
        createBtn.visibility = View.VISIBLE
    }

    fun updateFollowButton() {
        val followed = templateData?.content?.interactInfo?.isFollow == true
        // The user's own template has nobody to follow.
        followView.visibility = if (followed || com.talvovex.home.ASHomeUtil.isOwnTemplate(templateData)) View.GONE else View.VISIBLE
        followView.text = "关注"
    }

    fun resetFollowLottieView() {
        followLottie?.cancelAnimation()
        followLottie?.visibility = View.GONE
        updateFollowButton()
    }

    private fun updateLikeView() {
        val info = templateData?.content?.interactInfo
        val liked = info?.like == true
        // A missing interactInfo or counter shows 0; a liked template with a count of 12 reads as
        // the liked label followed by 12.
        likeView.text = (if (liked) "已赞 " else "赞 ") + (info?.likeCounter ?: 0L)
        shareView.text = "分享 " + (info?.shareCounter ?: 0L)
    }

    /** A double tap likes the template, never unlikes it. */
    fun onDoubleTapLike(e: MotionEvent?) {
        if (templateData?.content?.interactInfo?.like != true) {
            toggleLike()
        }
    }

    fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            // Refreshes the counters and the follow state, which a request may have changed while
            // the card was off screen.
            updateLikeView()
            updateFollowButton()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the running like and follow requests but keeps the scope, so a card attached
        // again can still launch new ones.
        scope.coroutineContext.cancelChildren()
    }

    fun toggleLike() {
        val data = templateData ?: return
        val id = data.id
        // Templates without an id are never sent.
        if (id.isNullOrEmpty()) return
        // The target state is the opposite of the current one, read before the request; a null
        // like counts as not liked.
        val like = data.content?.interactInfo?.like != true
        scope.launch {
            try {
                val response = AIStudioDataAPI.reportInteraction(
                    if (like) AIStudioInteractionType.LIKE else AIStudioInteractionType.DISLIKE,
                    listOf(id),
                )
                if (response.code == 0) {
                    // When the view has been rebound to another template during the request, only
                    // the captured template's data changes and the views are left alone.
                    if (templateData === data) {
                        if (like) onLikeSuccess() else onDislikeSuccess()
                    } else {
                        data.content?.interactInfo?.let {
                            it.like = like
                            // The count never drops below zero: unliking at 0 gives max(0, −1) =
                            // 0.
                            it.likeCounter = if (like) (it.likeCounter ?: 0L) + 1 else maxOf(0L, (it.likeCounter ?: 0L) - 1)
                        }
                    }
                } else {
                    onReqInteractFailure(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Rethrows cancellation so a detach stops the coroutine instead of showing an
                // error toast.
                if (e is CancellationException) throw e
                onReqInteractFailure(-1, e.message)
            }
        }
    }

    fun onLikeSuccess() {
        val info = templateData?.content?.interactInfo ?: return
        info.like = true
        // A null counter counts as 0, so the first like shows 1.
        info.likeCounter = (info.likeCounter ?: 0L) + 1
        updateLikeView()
    }

    fun onDislikeSuccess() {
        val info = templateData?.content?.interactInfo ?: return
        info.like = false
        info.likeCounter = maxOf(0L, (info.likeCounter ?: 0L) - 1)
        updateLikeView()
    }

    fun onReqInteractFailure(code: Int, msg: String?) {
        // A null message is shown as "null", as in "-1:null".
        ToastManager.getInstance().showToast(code.toString() + ":" + msg, Toast.LENGTH_SHORT)
    }

    /** Follows the template's author; see the scope form below. */
    fun reqFollowAuthor() {
        scope.reqFollowAuthor()
    }

    internal class AnimationEndListener() : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }

    /**
     * The template and card are captured before launch, so the result applies to the template
     * shown at tap time even after a rebind.
     */
    private fun CoroutineScope.reqFollowAuthor() {
        val data = templateData
        val card = cardData
        launch {
            try {

                val uid = ASHomeUtil.getCreatorUid(data)
                // Without a creator uid no request is sent and the animation is not started.
                if (TextUtils.isEmpty(uid)) {
                    return@launch
                }
                if (data?.content?.interactInfo?.isFollow == true) {
                    // already followed
                    return@launch
                }
                // The animation starts before the request and is reset only on failure; on success
                // it is left showing.
                followLottie?.visibility = View.VISIBLE
                followLottie?.playAnimation()

                val response = AIStudioDataAPI.followAuthor(uid)
                if (response.code == 0) {
                    // adjust status
                    data?.content?.interactInfo?.isFollow = true
                    // pub status
                    val authorId = data?.content?.creator?.authorId
                    val event = JSONObject()
                    event.put("authorId", authorId)
                    event.put("follow", 1)
                    event.put("cardDataHashCode", card?.hashCode())
                    EventRegistry.dispatch("aigc_template_follow_status_change", event)
                    JsSdkManager.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onFollowStatusChange", event)

                    ToastManager.getInstance().showToast("关注成功", Toast.LENGTH_SHORT)
                } else {
                    resetFollowLottieView()
                    val msg = response.code.toString() + ":" + response.msg
                    ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT)
                }
            } catch (e: Exception) {
                // The animation is reset even on cancellation, before the rethrow.
                resetFollowLottieView()
                if (e is CancellationException) throw e
                onReqInteractFailure(-1, e.message)
            }
        }
    }
}
