package com.talvovex.home.tab.create_v2.card

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import action.ActionHandler
import app.card.factory.ItemModel
import app.sysinfo.DimenUtil
import app.ui.widget.HomeClickListener
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateAttachView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateDeletePopView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateErrorView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateIconView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateProgressView
import com.talvovex.home.tab.create_v2.card.view.ASHomeCreateTitleView
import com.talvovex.home.tab.create_v2.task.TaskStatusListener
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.uc.widget.round.RoundedFrameLayout

/**
 * Base of the create tab's result cards (image, video, retouch). It lays out, top to bottom: the prompt title, the
 * reference images, [centerLayout] (subclasses put their media at index 0; [progressView] floats over it), the error
 * tips and the publish / edit / delete row. The card's SpaceItem is the bound ItemModel's data. While bound it
 * listens to the item's running task (through [presenter]) for progress text, prompt state and errors.
 */
abstract class ASHomeCreateBaseCard(
    context: Context,
    observer: ActionHandler?,
    config: XChannelConfig?
) : XChannelAbsCard(context, observer, config), TaskStatusListener {

    companion object {
        @JvmField
        val HORIZONTAL_PADDING = DimenUtil.dpToPx(16f)

        @JvmField
        val VERTICAL_PADDING = DimenUtil.dpToPx(12f)

        @JvmField
        val PADDING_SMALL = DimenUtil.dpToPx(4f)

        @JvmField
        val BORDER_WIDTH = DimenUtil.dpToPx(2f)
    }

    val presenter = CardActionPresenter(this)

    /** The record this card shows: the bound model's data. */
    var spaceItem: SpaceItem? = null

    lateinit var contentLayout: LinearLayout
    lateinit var titleView: ASHomeCreateTitleView
    lateinit var attachView: ASHomeCreateAttachView
    lateinit var centerLayout: RoundedFrameLayout
    lateinit var progressView: ASHomeCreateProgressView
    lateinit var errorView: ASHomeCreateErrorView
    lateinit var actionLayout: LinearLayout
    lateinit var publishView: ASHomeCreateIconView
    lateinit var editIconView: ASHomeCreateIconView
    lateinit var deleteView: ASHomeCreateIconView

    /** Same as cardData / position (the names the video card reads). */
    var mCardData: ItemModel?
        get() = cardData
        set(value) {
            cardData = value
        }

    var mPosition: Int
        get() = position
        set(value) {
            position = value
        }

    init {
        initViews()
        bindClickListeners()
        onThemeChanged()
    }

    override fun isFullSpan(): Boolean = true

    /** Builds the shared rows; subclasses call super first, then add their media to [centerLayout]. */
    open fun initViews() {
        contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.setPadding(HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING)
        addView(contentLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        titleView = ASHomeCreateTitleView(context, this)
        contentLayout.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        attachView = ASHomeCreateAttachView(context)
        attachView.visibility = View.GONE
        contentLayout.addView(attachView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = PADDING_SMALL * 2
        })

        centerLayout = RoundedFrameLayout(context)
        contentLayout.addView(centerLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = PADDING_SMALL * 2
        })
        progressView = ASHomeCreateProgressView(context)
        centerLayout.addView(progressView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.LEFT or Gravity.BOTTOM
            leftMargin = PADDING_SMALL * 2
            rightMargin = PADDING_SMALL * 2
            bottomMargin = PADDING_SMALL * 2
        })

        errorView = ASHomeCreateErrorView(context)
        contentLayout.addView(errorView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = PADDING_SMALL
        })

        actionLayout = LinearLayout(context)
        actionLayout.orientation = LinearLayout.HORIZONTAL
        actionLayout.gravity = Gravity.CENTER_VERTICAL
        publishView = ASHomeCreateIconView(context)
        editIconView = ASHomeCreateIconView(context)
        deleteView = ASHomeCreateIconView(context)
        actionLayout.addView(publishView)
        actionLayout.addView(editIconView)
        actionLayout.addView(deleteView)
        contentLayout.addView(actionLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = PADDING_SMALL
        })
    }

    open fun bindClickListeners() {
        attachView.setOnClickListener(object : HomeClickListener() {
            override fun onThrottledClick(view: View) {
                presenter.openReferenceViewer(attachView)
            }
        })
        publishView.setOnClickListener(object : HomeClickListener() {
            override fun onThrottledClick(view: View) {
                presenter.onPublishClick()
            }
        })
        editIconView.setOnClickListener(object : HomeClickListener() {
            override fun onThrottledClick(view: View) {
                presenter.onEditClick()
            }
        })
        deleteView.setOnClickListener(object : HomeClickListener() {
            override fun onThrottledClick(view: View) {
                ASHomeCreateDeletePopView.showPopup(deleteView, presenter.handleDelete())
            }
        })
    }

    open fun onThemeChanged() {
        publishView.setIconAndText("as_create_icon_publish.png", "发布")
        editIconView.setIconAndText("as_create_icon_edit.png", "编辑")
        deleteView.setIconAndText("as_create_icon_more.png", null)
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
    }

    override fun bindData(position: Int, itemModel: ItemModel) {
        super.bindData(position, itemModel)
        spaceItem = itemModel.data as? SpaceItem
        val query = spaceItem?.content?.extra?.query ?: spaceItem?.content?.title
        titleView.setStatParams(itemModel)
        titleView.setTitle(query, query)
        attachView.bind(spaceItem)
        // Unbinds from the previous item's task and binds to this one's, which replays its current state.
        presenter.setCurrentSpaceItem(spaceItem)
        refreshState()
    }

    /** Progress text, error tips and the action row follow the record's status (1 done, 2 running, 3 failed). */
    open fun refreshState() {
        val status = spaceItem?.content?.status
        if (status != 2) {
            progressView.text = null
        }
        if (status != 3) {
            errorView.setTips(null)
        }
        actionLayout.visibility = if (status == 1) View.VISIBLE else View.GONE
        updateBannerVisibility()
    }

    /** The reference-image row shows only when the record has reference images. */
    open fun updateBannerVisibility() {
        attachView.bind(spaceItem)
    }

    override fun getTaskSpaceItem(): SpaceItem? = spaceItem

    /** The task's result state: a failed record shows the message. */
    override fun onTaskSubmitted(isPro: Boolean, taskId: String?) {
        errorView.setTips(if (spaceItem?.content?.status == 3) taskId else null)
        actionLayout.visibility = if (spaceItem?.content?.status == 1) View.VISIBLE else View.GONE
    }

    override fun onTaskStatusChanged(isPro: Boolean, status: Int, source: String?) {
    }

    /** The running task's status text (percent or estimated time). */
    override fun onTaskError(taskId: String?) {
        progressView.text = taskId
    }

    override fun onTaskFinished() {
        refreshState()
    }
}
