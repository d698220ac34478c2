/*
 * Builds, in code, one row for a searched user: a horizontal author strip with a round avatar, the
 * name with an optional label image, a count line and a follow button, and below it an articles
 * strip that is shown only on request. Data enters through bindCardData or bind, and both pass it
 * to bindInner, which fills the views and sets the follow state. Tapping follow runs
 * triggerFollow, which sends the request on the main dispatcher and, on code 0, updates the model
 * and broadcasts the change. Every instance listens for that broadcast in onEvent, so other rows
 * for the same author refresh their button too. Subclasses hook in through onDataUpdated,
 * onFollowChanged, openDetail and shouldShowFollow.
 */
package com.talvovex.search.result.card

import account.AccountFacade
import analytics.EventListener2
import analytics.EventRegistry
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.card.factory.ItemModel
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailCommonUtils
import com.bumptech.glide.Glide
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.search.bean.ASSearchUserInfo
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.sysinfo.DimenUtil.dp
import util.StringUtils
import app.ui.widget.ThrottledClickListener

open class ASSearchUserItemView(context: Context) : LinearLayout(context), EventListener2 {

    /**
     * Set by bindCardData and cleared by bind. bindInner checks it to decide whether the articles
     * strip gets header data or search data.
     */
    var cardData: ItemModel? = null
    private lateinit var authorLayout: LinearLayout
    private lateinit var avatarView: ImageView
    private lateinit var midLayout: LinearLayout
    private lateinit var nameLayout: LinearLayout
    private lateinit var nameView: TextView
    private lateinit var tagView: ASSearchUserTagView
    private lateinit var cntLayout: LinearLayout
    private lateinit var articleCntView: TextView
    private lateinit var fanCntView: TextView
    private lateinit var followView: TextView
    private lateinit var articlesView: ASSearchUserArticlesView

    /**
     * The model currently shown. Binding null hides the whole row. triggerFollow writes its
     * isFollowed field after a successful request.
     */
    var userInfo: ASSearchUserInfo? = null

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which are used throughout this block.
        layoutParams = LinearLayout.LayoutParams(-1, -2)
        orientation = LinearLayout.VERTICAL
        authorLayout = LinearLayout(context).apply {
            setPadding(dp(20f), dp(16f), dp(20f), dp(16f))
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        addView(authorLayout, -1, -2)
        avatarView = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(sAvatarSize, sAvatarSize)
        }
        authorLayout.addView(avatarView)
        midLayout = LinearLayout(context).apply {
            setPadding(dp(12f), 0, dp(12f), 0)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            // Zero width with weight 1 gives this column the space left between the avatar and the
            // follow button, so a long name shrinks instead of pushing the button out.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        }
        authorLayout.addView(midLayout)
        nameLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        midLayout.addView(nameLayout, -1, -2)
        nameView = TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            paint.isFakeBoldText = true
        }
        nameLayout.addView(nameView, -2, -2)
        tagView = ASSearchUserTagView(context)
        nameLayout.addView(tagView, LinearLayout.LayoutParams(-2, -2).apply {
            leftMargin = dp(4f)
        })
        cntLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        midLayout.addView(cntLayout, LinearLayout.LayoutParams(-2, -2).apply {
            topMargin = dp(2f)
        })
        articleCntView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        cntLayout.addView(articleCntView, -2, -2)
        fanCntView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        cntLayout.addView(fanCntView, LinearLayout.LayoutParams(-2, -2).apply {
            leftMargin = dp(8f)
        })
        followView = TextView(context).apply {
            minWidth = dp(60f)
            minHeight = dp(30f)
            setPadding(dp(9f), dp(5f), dp(9f), dp(5f))
            setSingleLine(true)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            paint.isFakeBoldText = true
        }
        authorLayout.addView(followView, -2, -2)
        // Starts hidden. bindInner shows it only when asked to and when there are at least two
        // articles.
        articlesView = ASSearchUserArticlesView(context).apply {
            visibility = GONE
        }
        addView(articlesView, -1, -2)
        val defaultBg = ResourceUtil.getThemeColor("OnPage_Bg_Grey", 1f)
        // A corner radius of half the avatar size makes this grey placeholder background a circle.
        avatarView.background = ResourceUtil.roundRectDrawable(sAvatarSize / 2, sAvatarSize / 2, sAvatarSize / 2, sAvatarSize / 2, defaultBg)
        // View.foreground exists only from API 23, so older devices skip the overlay.
        if (Build.VERSION.SDK_INT >= 23) {
            avatarView.foreground = ResourceUtil.roundRectDrawable(dp(8f), dp(8f), dp(8f), dp(8f), ResourceUtil.colorWithAlpha(-16777216, 0.02f))
        }
        nameView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        articleCntView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        fanCntView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
        // Selected means already followed: outlined button; otherwise a filled one
        val bgState = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), ResourceUtil.strokeDrawable(ResourceUtil.getColor("Line"), dp(0.5f), 0, ResourceUtil.dpToPx(8f)))
            addState(intArrayOf(), ResourceUtil.roundRectDrawable(dp(8f), dp(8f), dp(8f), dp(8f), ResourceUtil.getColor("Default_Black100")))
        }
        followView.background = bgState
        // The text colours pair with the background states: selected uses Text_Black on the
        // outline, and the default uses Icon_White on the filled shape.
        followView.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(ResourceUtil.getColor("Text_Black"), ResourceUtil.getColor("Icon_White"))))
        // Every instance registers for the same key, including the one that dispatches it, so the
        // sender's own onEvent also runs.
        EventRegistry.instance.addListener("aigc_template_follow_status_change", this)
        authorLayout.setOnClickListener(AuthorClickListener(this))
        followView.setOnClickListener(object: ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                triggerFollow()
            }
        })
    }

    /**
     * Card binding always asks for the articles strip. Whether it shows still depends on the
     * article count.
     */
    open fun bindCardData(cardData: ItemModel?) {
        this.cardData = cardData
        bindInner(cardData?.getTypedData<ASSearchUserInfo>(), true)
    }

    /**
     * Clearing cardData makes bindInner feed the articles strip with search data instead of header
     * data.
     */
    fun bind(userInfo: ASSearchUserInfo?, showArticles: Boolean = false) {
        this.cardData = null
        bindInner(userInfo, showArticles)
    }

    private fun bindInner(m: ASSearchUserInfo?, showArticles: Boolean = false) {
        userInfo = m
        if (m == null) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // The same bundled drawable serves as both placeholder and error image, so a missing or
        // failed avatar looks the same as one that is still loading.
        Glide.with(context.applicationContext).load(m.avatar).placeholder(ResourceUtil.getDrawable("template_interact_default_avatar.webp")).error(ResourceUtil.getDrawable("template_interact_default_avatar.webp")).circleCrop().into(avatarView)
        nameView.text = m.name
        val labelInfo = m.labelInfo
        // The tag is hidden first so that a reused row does not keep the previous user's label. It
        // stays hidden unless labelUrl is non-empty.
        tagView.visibility = GONE
        if (labelInfo != null && StringUtils.isNotEmpty(labelInfo.labelUrl)) {
            Glide.with(tagView.context).load(labelInfo.labelUrl).into(TagImageTarget(tagView))
        }
        // Null counts are shown as 0, and a null follow flag is treated as not followed.
        val articleCnt: Int = m.articleCount.let { it } ?: (0)
        val fansCnt: Int = m.fansCount.let { it } ?: (0)
        val isFollwed: Boolean = m.isFollowed.let { it } ?: (false)
        articleCntView.text = "作品 ".plus(articleCnt)
        fanCntView.text = "粉丝 ".plus(fansCnt)
        updateFollowState(isFollwed)
        val data = cardData
        if (data != null) {
            articlesView.setHeaderData(data)
        } else {
            articlesView.setSearchData(userInfo)
        }
        // For example, one article with showArticles true still stays hidden. A null list counts
        // as 0.
        articlesView.visibility = if (showArticles && ((m.articles?.size) ?: (0)) >= 2) VISIBLE else GONE
        onDataUpdated()
    }

    /**
     * The target is the opposite of the current flag. A null userInfo or a null isFollowed gives
     * true, meaning follow. onFollowChanged fires before the request, whatever its outcome.
     */
    fun triggerFollow() {
        val finalUserInfo: ASSearchUserInfo? = userInfo
        val targetFollow = finalUserInfo?.isFollowed != true
        // Subclasses report the tap with the state it asks for.
        onFollowChanged(targetFollow)
        CoroutineScope(Dispatchers.Main).launch {
            // If decryptUserId returns null, the request is sent with an empty id.
            val s1 = ASHomeUtil.decryptUserId(finalUserInfo?.creatorId) ?: ""
            val response = if (!targetFollow) {
                AIStudioDataAPI.instance.unfollowUser(s1)
            } else {
                AIStudioDataAPI.instance.followUser(s1)
            }
            // Only code 0 changes anything. Any other code leaves both the model and the button as
            // they were.
            if (response.code == 0) {
                finalUserInfo?.isFollowed = targetFollow
                updateFollowState(targetFollow)
                val obj = JSONObject()
                // The payload carries the raw creatorId, not the decrypted one, and the follow
                // flag as 1 or 0.
                obj.put("authorId", finalUserInfo?.creatorId)
                obj.put("follow", if (targetFollow) 1 else 0)
                EventRegistry.instance.dispatch("aigc_template_follow_status_change", obj)
                JsSdkManager.getInstance().sendEvent("QKEVT_AI_TEMPLATE_onFollowStatusChange", obj)
            }
        }
    }

    /**
     * Null is treated as not followed. The button is hidden entirely when shouldShowFollow returns
     * false.
     */
    private fun updateFollowState(isFollowed: Boolean?) {
        if (shouldShowFollow()) {
            followView.isSelected = isFollowed == true
            followView.text = if (isFollowed == true) "已关注" else "关注"
            followView.visibility = VISIBLE
        } else {
            followView.visibility = GONE
        }
    }

    /**
     * Does nothing when no user is bound.
     */
    open fun openDetail() {
        userInfo?.let { ASDetailCommonUtils.openSpacePageWithParams(it.creatorId, it.name, it.avatar, null) }
    }

    // The follow button is hidden for users without an id and for the logged-in user's own entry
    open fun shouldShowFollow(): Boolean {
        // Worked cases: a logged-out viewer with a non-empty creatorId gets true; a logged-in
        // viewer whose uid matches gets false; a null or empty creatorId gives false in all cases.
        return !userInfo?.creatorId.isNullOrEmpty() && (!AccountFacade.instance.isLoggedIn() || !ASHomeUtil.isSameUserId(userInfo?.creatorId, AccountFacade.instance.uid))
    }

    open fun onDataUpdated(): Unit {
    }

    open fun onFollowChanged(f: Boolean): Unit {
    }

    /**
     * Other keys and non-JSON payloads are ignored. The update is applied to whatever user this
     * row currently holds, and the button is then redrawn from the resulting flag.
     */
    override fun onEvent(key: String, data: Any?) {
        if ("aigc_template_follow_status_change" == key && data is JSONObject) {
            ASHomeUtil.updateSearchUserFollow(userInfo, data)
            updateFollowState(userInfo?.isFollowed)
        }
    }

    /**
     * The guard skips passes where the name row has no width yet, so maxWidth is never set from a
     * zero width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (nameLayout.measuredWidth > 0) {
            // Leave room for the tag next to the name
            nameView.maxWidth = nameLayout.measuredWidth - tagView.measuredWidth - dp(4f)
        }
    }

    companion object {
        /**
         * The avatar is 40 dp square, and half of that is used as the corner radius for the round
         * background.
         */
        private val sAvatarSize: Int = dp(40f)
    }
}
