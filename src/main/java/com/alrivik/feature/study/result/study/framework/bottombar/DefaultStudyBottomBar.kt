/*
 * Builds the bottom bar of a study result screen: a print entry, a wrong-book entry, an
 * add-to-wrong-book button and a shoot-again button, each with default looks and click handlers.
 * When the CMS key "cms_study_camera_question_bottom_config" returns exactly four entries, they
 * override the icon, text and click handling of those four controls in that fixed order. Config
 * clicks go through handleConfigClick, which runs performJump, records red-point clicks in
 * SharedPrefs and queues a BubbleTipsTask. Events from onEvent show a tip bubble above one control
 * or show red points. positionBubble places the bubble, and shows or hides it through a timer it
 * shares with hideBubble.
 */
package com.alrivik.feature.study.result.study.framework.bottombar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.glide.GlideApp
import app.prefs2.SharedPrefs
import app.sysinfo.DimenUtil
import cms.PelreTo
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSData
import com.alrivik.feature.selsara.util.GsonHelper
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.study.result.study.framework.window.MarginLayoutPair
import com.alrivik.feature.study.result.webbg.BaseJumpConfigData
import com.alrivik.feature.study.result.webbg.StudyBottomConfigCmsData
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import study.result.StudyBottomStats
import ui.drawable.ShapeDrawables
import viewutil.ViewUtils

/**
 * The bar inflates its own layout in init. Its height and margins come from getLayoutPair, and its
 * events arrive through onEvent.
 */
@SuppressLint("ViewConstructor")
internal class DefaultStudyBottomBar(
    context: Context,
    presenter: AbsStudyResultPresenter<*>
) : AbsStudyBottomBar(context, presenter) {
    /**
     * Always true, so in positionBubble positions 1 and 2 pick their own anchors.
     */
    private val enabled = true
    private var printIcon: ImageView? = null
    private var printText: TextView? = null
    private var printLayout: View? = null
    private var addWrongBookButton: TextView? = null
    private var shootAgainButton: TextView? = null
    private var wrongBookIcon: ImageView? = null
    private var wrongBookText: TextView? = null
    private var wrongBookLayout: View? = null
    private var bubbleContainer: LinearLayout? = null
    private var printRedPoint: View? = null
    private var wrongBookRedPoint: View? = null
    /**
     * Holds the tip text and any left icon loaded for it. Its compound drawable is set only when
     * an icon loads, so a later bubble without an icon keeps the earlier one.
     */
    internal var bubbleText: TextView? = null
    private var bubbleArrow: ImageView? = null
    /**
     * Set only when the CMS returns exactly four entries. getBubbleId reads it to turn a bubble
     * position into a config id.
     */
    private var configList: List<StudyBottomConfigCmsData>? = null
    /**
     * The pending delayed hide, kept so positionBubble can cancel it before it shows the next
     * bubble.
     */
    private var hideBubbleRunnable: Runnable? = null

    /**
     * Default look and handlers are set first, then CMS data may replace text, icons and click
     * listeners. Setting a new listener replaces the default one, so only one handler runs per
     * click.
     */
    init {
        val bottomBarLayout: View = LayoutInflater.from(context)
            .inflate(R.layout.camera_result_bottom_bar_normal, this, false)
        printIcon = bottomBarLayout.findViewById(R.id.iv_print)
        printIcon!!.setImageDrawable(ResourceUtil.getDrawable("study_print.png"))
        printText = bottomBarLayout.findViewById(R.id.tv_print)
        printLayout = bottomBarLayout.findViewById(R.id.ll_print)
        printLayout!!.setOnClickListener(
            View.OnClickListener {
                this.onPrintClick(it)
            }
        )
        val radius: Int = DimenUtil.dpToPx(12.0f)
        addWrongBookButton = bottomBarLayout.findViewById(R.id.btn_add_to_cuoti)
        addWrongBookButton!!.setBackground(
            ResourceUtil.createRoundedDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#F1F5FF")
            )
        )
        addWrongBookButton!!.setText(ResourceUtil.getString(R.string.BottomBarImpl_5500dd12))
        addWrongBookButton!!.setOnClickListener(
            AddToMistakeClickListener(this)
        )
        shootAgainButton = bottomBarLayout.findViewById(R.id.btn_shoot_again)
        shootAgainButton!!.setBackground(
            ResourceUtil.createRoundedDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#535EFF")
            )
        )
        shootAgainButton!!.setOnClickListener(
            OpenCameraClickListener(this)
        )
        wrongBookIcon = bottomBarLayout.findViewById(R.id.iv_wrong_book)
        wrongBookText = bottomBarLayout.findViewById(R.id.tv_wrong_book)
        wrongBookLayout = bottomBarLayout.findViewById(R.id.ll_wrong_book)
        wrongBookLayout!!.setOnClickListener(View.OnClickListener { onWrongBookClick(it) })
        // The bubble is a vertical stack of text over arrow, built in code and hidden until
        // positionBubble shows it.
        bubbleContainer = LinearLayout(bottomBarLayout.context)
        bubbleContainer!!.setOrientation(LinearLayout.VERTICAL)
        bubbleContainer!!.setGravity(Gravity.CENTER)
        bubbleContainer!!.setVisibility(View.GONE)
        printRedPoint = bottomBarLayout.findViewById(R.id.print_red_point)
        printRedPoint!!.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FF594D"), 3.0f))
        wrongBookRedPoint = bottomBarLayout.findViewById(R.id.wrong_book_red_point)
        wrongBookRedPoint!!.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#FF594D"), 3.0f))
        bubbleText = TextView(bottomBarLayout.context)
        bubbleText!!.setPadding(DimenUtil.dpToPx(12.0f), 0, DimenUtil.dpToPx(12.0f), 0)
        bubbleText!!.setGravity(Gravity.CENTER)
        bubbleText!!.setTextColor(Color.parseColor("#FFFFFFFF"))
        bubbleText!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            DimenUtil.dpToPx(12.0f).toFloat()
        )
        bubbleText!!.setTypeface(Typeface.DEFAULT_BOLD)
        if (bubbleContainer != null) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(36.0f)
            )
            params.gravity = Gravity.CENTER
            bubbleContainer!!.addView(bubbleText, params)
        }
        bubbleArrow = ImageView(bottomBarLayout.context)
        if (bubbleContainer != null) {
            bubbleContainer!!.addView(
                bubbleArrow,
                LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(41.0f),
                    DimenUtil.dpToPx(6.0f)
                )
            )
        }
        // The inflated layout fills this bar in both directions.
        addView(bottomBarLayout, FrameLayout.LayoutParams(-1, -1))
        val pelreToData: CMSData<StudyBottomConfigCmsData>? =
            CMSService.getInstance().getMultiDataConfig(
                "cms_study_camera_question_bottom_config",
                StudyBottomConfigCmsData::class.java
            )
        // Entries are used by index (0 print, 1 wrong book, 2 add to wrong book, 3 shoot again),
        // so any other count leaves every default in place.
        if (pelreToData != null && pelreToData.bizDataList != null &&
            pelreToData.bizDataList.size == 4
        ) {
            configList = pelreToData.bizDataList
            val printConfig = pelreToData.bizDataList[0]
            printIcon?.let {
                GlideApp.with(getContext()).asBitmap().centerCrop()
                    .load(printConfig.icon).into(it)
            }
            printText?.setText(printConfig.text)
            printLayout?.setOnClickListener(View.OnClickListener {
                this.onPrintConfigClick(
                    printConfig,
                    it
                )
            })
            // Read once here and used for both red-point checks below.
            val hasClickedItems =
                SharedPrefs.getString2("camera_study_red_point_click_items", "")
            var needToReportPrintRedPoint = false
            // Only an entry with showRedPoint "1" whose id is not yet in the click list counts as
            // shown, and that sends one exposure report. This block reports only and does not
            // change the red point's visibility.
            if ("1" == printConfig.showRedPoint) {
                // The check matches whole entries of the comma-joined click list. Empty entries
                // are skipped.
                val showRedPoint =
                    !hasClickedItems.split(",").filter { it.isNotEmpty() }.contains(printConfig.id)
                if (showRedPoint) {
                    needToReportPrintRedPoint = true
                }
            }
            if (needToReportPrintRedPoint) {
                StudyBottomStats.reportRedDotExposure(printConfig.id)
            }
            val wrongBookConfig = pelreToData.bizDataList[1]
            wrongBookIcon?.let {
                GlideApp.with(getContext()).asBitmap().centerCrop()
                    .load(wrongBookConfig.icon).into(it)
            }
            wrongBookText?.setText(wrongBookConfig.text)
            wrongBookLayout?.setOnClickListener(View.OnClickListener {
                this.onWrongBookConfigClick(
                    wrongBookConfig,
                    it
                )
            })
            var needToReportWrongBookRedPoint = false
            if ("1" == wrongBookConfig.showRedPoint) {
                val showRedPoint =
                    !hasClickedItems.split(",").filter { it.isNotEmpty() }.contains(wrongBookConfig.id)
                if (showRedPoint) {
                    needToReportWrongBookRedPoint = true
                }
            }
            if (needToReportWrongBookRedPoint) {
                StudyBottomStats.reportRedDotExposure(wrongBookConfig.id)
            }
            // Entries 2 and 3 only replace text and click handling. Their icons and red points are
            // not touched.
            val addToWrongBookConfig = pelreToData.bizDataList[2]
            addWrongBookButton?.setText(addToWrongBookConfig.text)
            addWrongBookButton?.setOnClickListener(View.OnClickListener {
                this.onAddWrongBookClick(
                    addToWrongBookConfig,
                    it
                )
            })
            val shootAgainConfig = pelreToData.bizDataList[3]
            shootAgainButton?.setText(shootAgainConfig.text)
            shootAgainButton?.setOnClickListener(View.OnClickListener {
                this.onShootAgainConfigClick(
                    shootAgainConfig,
                    it
                )
            })
        }
    }

    /**
     * Reports a pop-up exposure for the bubble's id and content. showStudyBubbleTips calls it each
     * time it accepts a bubble.
     */
    private fun reportBubbleHidden(data: StudyBubbleTipsConfigData) {
        StudyBottomStats.reportPopUpExposure(getBubbleId(data.position), data.content)
    }

    /**
     * Reports a pop-up click. It runs from the bubble container's click listener.
     */
    private fun reportBubbleShown(data: StudyBubbleTipsConfigData) {
        StudyBottomStats.reportPopUpClick(getBubbleId(data.position), data.content)
    }

    /**
     * Uses the CMS id at that index when the config list is present and the position is 0 to 3.
     * Otherwise it falls back to a fixed name. Example: with four entries whose entry 2 has an
     * empty id, position 2 gives "add_wrong_book". Position 7 never reads the list and gives
     * "continue_shoot".
     */
    private fun getBubbleId(position: Int): String {
        var id: String? = ""
        configList?.let { configList ->
            if (configList.size == 4 && position >= 0 && position <= 3) {
                id = configList[position].id
            }
        }
        if (TextUtils.isEmpty(id)) {
            return when (position) {
                0 -> {
                    "print"
                }
                1 -> {
                    "wrong_book"
                }
                2 -> {
                    "add_wrong_book"
                }
                else -> {
                    "continue_shoot"
                }
            }
        }
        return id!!
    }

    /**
     * Handles clicks on the CMS-configured print entry. It hides the print red point after the
     * shared handling.
     */
    fun onPrintConfigClick(data: StudyBottomConfigCmsData, view: View) {
        handleConfigClick(view, data)
        printRedPoint?.let { ViewUtils.hideIndicator(it) }
    }

    /**
     * Order matters: the jump runs first (it also hides any open bubble), then the click is
     * recorded, then the bubble task is queued with the clicked view.
     */
    private fun handleConfigClick(view: View, data: StudyBottomConfigCmsData) {
        performJump(data)
        // The stored value grows by appending, with no check for duplicates. Starting from "",
        // clicks on ids p1 then w2 give ",p1,w2". The init check drops the empty leading entry
        // when it splits the list.
        if ("1" == data.showRedPoint) {
            // clicked red point ids are kept as a comma-joined list
            SharedPrefs.putString(
                "camera_study_red_point_click_items",
                SharedPrefs.getString2(
                    "camera_study_red_point_click_items",
                    ""
                ) + "," + data.id
            )
        }
        ThreadManager.g(BubbleTipsTask(view, data))
    }

    fun onWrongBookConfigClick(data: StudyBottomConfigCmsData, view: View) {
        handleConfigClick(view, data)
        wrongBookRedPoint?.let { ViewUtils.hideIndicator(it) }
    }

    fun onShootAgainConfigClick(data: StudyBottomConfigCmsData, view: View) {
        handleConfigClick(view, data)
    }

    fun onAddWrongBookClick(data: StudyBottomConfigCmsData, view: View) {
        handleConfigClick(view, data)
    }

    /**
     * Default wrong-book action, used when the CMS config is not applied. It opens a web window at
     * the URL from PelreTo, or the built-in fallback, and hides the wrong-book red point.
     */
    fun onWrongBookClick(view: View?) {
        val params = WebWindowParams()
        val defaultWrongBookUrl =
            "https://notebook.example/home?x_render_type=ssr&entry=paisou_bar#/index"
        val wrongBookUrl = PelreTo.getParam(
            "cms_result_page_wrong_book_url",
            defaultWrongBookUrl
        )
        params.channel = wrongBookUrl
        params.progressStyle = 1
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params)
        wrongBookRedPoint?.let { ViewUtils.hideIndicator(it) }
    }

    /**
     * Default print action. It dispatches the "QuestionSearchPrint" event with type "wifi" and
     * hides the print red point.
     */
    fun onPrintClick(view: View?) {
        val param = JSONObject()
        param.put("type", "wifi")
        dispatchEvent("QuestionSearchPrint", param)
        printRedPoint?.let { ViewUtils.hideIndicator(it) }
    }

    /**
     * Shared by config clicks and bubble clicks, since both carry BaseJumpConfigData.
     */
    private fun performJump(data: BaseJumpConfigData) {
        val jumpUrl = data.jumpUrl
        val jsFuncName = data.jsFunction
        val jsParams = data.jsParams
        // A non-blank jumpUrl wins, and jsFunction is then ignored. Both values are trimmed before
        // use.
        if (jumpUrl != null && jumpUrl.trim().length > 0) {
            val params = WebWindowParams()
            params.channel = jumpUrl.trim()
            params.progressStyle = 1
            EventDispatcher.getInstance()
                .sendMessage(
                    MessageIds.MSG_OPEN_WEB_WINDOW,
                    0,
                    0,
                    params
                )
        } else if (jsFuncName != null && jsFuncName.trim().length > 0) {
            val param = JSONObject()
            // Each non-empty key is copied as a string, because org.json's getString turns numbers
            // and booleans into text. If jsParams does not parse, param stays empty and the
            // function is still dispatched.
            if (!TextUtils.isEmpty(jsParams)) {
                try {
                    val paramJsonObject = JSONObject(jsParams)
                    val keySet = paramJsonObject.keys()
                    for (nextKey in keySet) {
                        if (!TextUtils.isEmpty(nextKey)) {
                            param.put(nextKey, paramJsonObject.getString(nextKey))
                        }
                    }
                } catch (e: Exception) {
                    // malformed params are ignored
                }
            }
            dispatchEvent(jsFuncName.trim(), param)
        }
        // Runs even when neither a URL nor a function was set, so any jump attempt closes the
        // bubble.
        bubbleContainer?.let { ViewUtils.hideView(it) }
    }

    /**
     * Returns early while the bubble container has no parent, or when the tip has no content.
     * Otherwise it styles the bubble, then positions it, either at once or after the left icon
     * load ends.
     */
    private fun showStudyBubbleTips(bubbleTipsData: StudyBubbleTipsConfigData?, barWidth: Int) {
        if (bubbleContainer!!.parent == null) return
        if (bubbleTipsData == null || TextUtils.isEmpty(bubbleTipsData.content)) {
            return
        }
        bubbleText!!.text = bubbleTipsData.content
        val screenWidth: Int = ResourceUtil.screenWidth
        val radius: Int = DimenUtil.dpToPx(8.0f)
        bubbleText!!.compoundDrawablePadding = DimenUtil.dpToPx(6.0f)
        // Positions 0 and 1, print and wrong book, get a dark bubble. Every other position gets a
        // blue one.
        if (bubbleTipsData.position == 0 || bubbleTipsData.position == 1) {
            bubbleArrow!!.setImageResource(R.drawable.icon_bubble_arrow_black)
            bubbleText!!.background = ResourceUtil.createRoundedDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#222222")
            )
        } else {
            bubbleArrow!!.setImageResource(R.drawable.icon_bubble_arrow_blue)
            bubbleText!!.background = ResourceUtil.createRoundedDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#0D53FF")
            )
        }
        // The icon is fetched with preload, and the listener does the rest. On success the icon is
        // set as a left drawable before positioning. On failure the bubble is positioned without
        // it. Returning false lets Glide finish its normal handling.
        if (!TextUtils.isEmpty(bubbleTipsData.leftIcon)) {
            GlideApp.with(getContext()).asDrawable().load(bubbleTipsData.leftIcon)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        positionBubble(bubbleTipsData, barWidth)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        bubbleText!!.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                        positionBubble(bubbleTipsData, barWidth)
                        return false
                    }
                }).preload()
        } else {
            positionBubble(bubbleTipsData, barWidth)
        }
        // Replaced on each new bubble, so a click jumps with the most recent tip's data.
        bubbleContainer?.setOnClickListener(View.OnClickListener {
            performJump(
                bubbleTipsData
            )
            ThreadManager.g { reportBubbleShown(bubbleTipsData) }
        })
        // Runs for each accepted bubble, whether or not the icon load succeeds.
        ThreadManager.g { reportBubbleHidden(bubbleTipsData) }
    }

    /**
     * Picks the anchor by position (0 print, 1 wrong book, 2 add button, anything else shoot
     * again). It shows the bubble, resets the hide timer, and sets the container's left margin so
     * the bubble centres over the anchor, clamped 10dp inside each edge of the bar.
     */
    internal fun positionBubble(data: StudyBubbleTipsConfigData, barWidth: Int) {
        val anchorView: View? = if (data.position == 0) {
            printLayout
        } else if (data.position == 1 && enabled) {
            wrongBookLayout
        } else if (data.position == 2 && enabled) {
            addWrongBookButton
        } else {
            shootAgainButton
        }
        if (anchorView == null) {
            return
        }
        // The tag is cleared again in hideBubble.
        anchorView.setTag(data)
        bubbleContainer?.let { ViewUtils.showView(it) }
        // A showTime of zero or less leaves the bubble up until a jump hides it. Earlier delayed
        // hides are cancelled, so an old timer cannot hide a newer bubble.
        hideBubbleRunnable?.let { bubbleContainer?.removeCallbacks(it) }
        hideBubbleRunnable = null
        // showTime is the delay before the timed hide. Example: 3000 hides the bubble 3000 ms
        // after it is shown.
        if (data.showTime > 0) {
            val runnable = Runnable { hideBubble(anchorView) }
            hideBubbleRunnable = runnable
            bubbleContainer?.postDelayed(runnable, data.showTime)
        }
        // These casts give null if the views have no params of these types, and then the gravity
        // and margin steps are skipped.
        val containerLayoutParams = bubbleContainer?.layoutParams as? FrameLayout.LayoutParams
        val arrowLayoutParams = bubbleArrow?.layoutParams as? LinearLayout.LayoutParams
        if (arrowLayoutParams != null) {
            arrowLayoutParams.gravity = Gravity.CENTER
        }
        if (containerLayoutParams != null) {
            containerLayoutParams.gravity = Gravity.START or Gravity.BOTTOM
        }
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        val anchorCenterX = location[0] + anchorView.width / 2
        // A 0 spec is MeasureSpec.UNSPECIFIED, so measuredWidth is the bubble's natural width
        // before it is placed.
        bubbleContainer?.measure(0, 0)
        val bubbleWidth =
            if (bubbleContainer == null) 0 else bubbleContainer!!.measuredWidth
        var bubbleStartX = anchorCenterX - bubbleWidth / 2
        val screenWidth: Int = ResourceUtil.screenWidth
        // Clamp example, taking 10dp as 30px and 21dp as 63px: an anchor centre of 150 and a
        // bubble width of 300 give a start of 0, which becomes 30. The arrow's left margin is then
        // 150-30-63=57. 21dp is about half the 41dp arrow, so the arrow's centre stays over the
        // anchor.
        if (bubbleStartX < DimenUtil.dpToPx(10.0f)) {
            bubbleStartX = DimenUtil.dpToPx(10.0f)
            if (arrowLayoutParams != null) {
                arrowLayoutParams.gravity = Gravity.START
            }
            if (arrowLayoutParams != null) {
                arrowLayoutParams.leftMargin =
                    anchorCenterX - DimenUtil.dpToPx(10.0f) - DimenUtil.dpToPx(21.0f)
            }
        } else if (bubbleStartX + bubbleWidth >= barWidth - DimenUtil.dpToPx(10.0f)) {
            // Right clamp example: with barWidth 1080, anchor centre 950 and bubble width 300, the
            // start of 800 ends at 1100, which is at least 1050, so the start becomes 750. The
            // arrow's right margin is then 1080-30-950-63=37.
            bubbleStartX = barWidth - DimenUtil.dpToPx(10.0f) - bubbleWidth
            if (arrowLayoutParams != null) {
                arrowLayoutParams.gravity = Gravity.END
            }
            if (arrowLayoutParams != null) {
                arrowLayoutParams.rightMargin =
                    barWidth - DimenUtil.dpToPx(10.0f) - anchorCenterX - DimenUtil.dpToPx(21.0f)
            }
        }
        if (containerLayoutParams != null) {
            containerLayoutParams.leftMargin = bubbleStartX
        }
        // Params are reassigned so the new gravity and margins take effect.
        bubbleContainer?.layoutParams = containerLayoutParams
        bubbleArrow?.layoutParams = arrowLayoutParams
    }

    /**
     * Full width and 68dp high. The same params object is passed for both slots of the pair.
     */
    override fun getLayoutPair(): MarginLayoutPair {
        val mWindowLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(68)
        )
        return MarginLayoutPair(this, mWindowLayoutParams, mWindowLayoutParams)
    }

    /**
     * Two events are handled: "QuestionSearchShowBubbleTips" shows a tip bubble, and
     * "QuestionSearchShowRedPoint" shows red points. Other event names are ignored.
     */
    override fun onEvent(eventName: String, data: JSONObject?) {
        if ("QuestionSearchShowBubbleTips" == eventName) {
            if (data != null) {
                mScope.launch {
                    // Gson parsing runs on Dispatchers.Default. showStudyBubbleTips then runs back
                    // in mScope's context with the bar's width read at that moment.
                    val tipsConfigData = withContext(Dispatchers.Default) {
                        GsonHelper.createGson().fromJson(
                            data.toString(),
                            StudyBubbleTipsConfigData::class.java
                        )
                    }
                    showStudyBubbleTips(tipsConfigData, getWidth())
                }
            }
        } else if ("QuestionSearchShowRedPoint" == eventName) {
            // Expects a "positions" array. A missing array or null data does nothing.
            val positions = data?.optJSONArray("positions")
            if (positions != null) {
                val length = positions.length()
                for (i in 0 until length) {
                    var position: Int
                    // optInt gives 0 for non-numeric entries, so such entries show the print red
                    // point. 1 shows the wrong-book red point, and other values are ignored.
                    if (positions.optInt(i).also { position = it } == 0) {
                        printRedPoint!!.visibility = VISIBLE
                    } else if (position == 1) {
                        wrongBookRedPoint!!.visibility = VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Called by the delayed runnable from positionBubble. It hides the container and clears the
     * tip data left on the anchor.
     */
    private fun hideBubble(anchorView: View) {
        bubbleContainer?.let { ViewUtils.hideView(it) }
        anchorView.setTag(null)
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
