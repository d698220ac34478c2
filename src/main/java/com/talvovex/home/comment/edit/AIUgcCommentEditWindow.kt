/*
 * Builds a full-window comment editor whose emoji area's height follows the soft keyboard. The
 * init block inflates the layout, links the emoji card and edit panel to the helper's view model,
 * and observes three LiveData streams with the helper as owner. Keyboard heights from
 * keyboardStateLive or onIntValueChanged reach onKeyboardHeightChanged, which either dismisses the
 * editor or animates the emoji container to the new height. CommentPanelManager's suppressed flag
 * is shared state: it is set while a height animation runs and blocks root-click dismissal.
 */
package com.talvovex.home.comment.edit

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import cms.PelreTo
import com.talvovex.home.comment.base.AbsPanelWindow
import com.talvovex.home.comment.common.CommentPanelManager
import com.bririlin.browser.R
import com.bririlin.publish.business.widget.EditEmojiContentCard
import com.alrivik.ui.resource.ResourceUtil
import app.anim.easing.CubicBezierInterpolator
import model.EmojiItem as EmojiBean

import message.EventDispatcher
import message.MessageIds

@SuppressLint("ViewConstructor")
class AIUgcCommentEditWindow(
    context: Context,
    private val lifecycleHelper: AIUgcCommentEditLifecycleHelper,
    hint: String?,
) : AbsPanelWindow(context) {
    companion object { const val INIT_MARKER = 0

        /** Keyboard-height entry for Java callers (WindowIntAction): the height goes to the window's handler. */
        @JvmStatic
        fun onIntValueChanged(window: AIUgcCommentEditWindow, height: Int): Any {
            window.onKeyboardHeightChanged(height)
            return Unit
        }
    }

    private var panelRoot: View? = null
    private var editPanel: AIUgcCommentEditView? = null
    private var emojiViewContainer: FrameLayout? = null
    /**
     * Only one height animation runs at a time, because a newer keyboard height cancels this one
     * before it starts its own.
     */
    private var heightAnimator: ValueAnimator? = null
    private var emojiCard: EditEmojiContentCard? = null

    init {
        panelRoot = LayoutInflater.from(context)
            .inflate(R.layout.ai_studio_detail_ugc_comment_edit_layout, this, false)
        editPanel = panelRoot?.findViewById(R.id.edit_panel)
        editPanel?.setHint(hint)
        emojiViewContainer = panelRoot?.findViewById(R.id.edit_emoji_view_fl)
        layerContainer.addView(panelRoot)
        emojiCard = EditEmojiContentCard(context)
        emojiCard?.setBackgroundColor(0xFFF8F8F9.toInt())
        emojiCard?.setOnItemClickListener(this::onEmojiClicked)
        emojiViewContainer?.addView(emojiCard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emojiViewContainer?.setBackgroundColor(ResourceUtil.getColor("Black_Constant"))
        emojiViewContainer?.withHeight(0)
        emojiCard?.setBackgroundColor(ResourceUtil.getColor("Black_Constant"))
        lifecycleHelper.viewModel.initEmojiList(emojiCard?.emojiArray)
        isClickable = true
        // The edit panel stays INVISIBLE until onWindowStateChange receives flag 1.
        editPanel?.visibility = View.INVISIBLE
        editPanel?.setViewModel(lifecycleHelper.viewModel)
        editPanel?.observeViewModel(lifecycleHelper)
        lifecycleHelper.viewModel.showEmojiPanel((context as? Activity))
        panelRoot?.setOnClickListener(this::onRootClicked)
        // The emoji card's visibility, set from this stream, decides whether a keyboard-down event
        // closes the editor.
        lifecycleHelper.viewModel.keyboardShownLive.observe(lifecycleHelper, Observer { visible -> setEmojiVisibility(visible) })
        lifecycleHelper.viewModel.emojiListLive.observe(lifecycleHelper, Observer { list -> onBeanListChanged(list) })
        lifecycleHelper.viewModel.keyboardStateLive.observe(lifecycleHelper, Observer { height -> dispatchIntValue(height!!) })
    }

    private val sizeCallback: (Int) -> Unit = { height -> onKeyboardHeightChanged(height) }

    private fun dispatchIntValue(integer: Int) {
        sizeCallback(integer)
    }

    private fun onKeyboardHeightChanged(height: Int) {
        // keyboardToggleCount holds the last height handled, because both branches store it at the
        // end. A repeated height, such as 800 followed by 800, is therefore ignored.
        if (height == lifecycleHelper.viewModel.keyboardToggleCount.get()) return
        val state = lifecycleHelper.viewModel.getKeyboardState()
        when (state) {
            AIUgcCommentEditViewModel.KeyboardState.DOWN -> {
                val emojiPanelVisible =
                    emojiCard != null && emojiCard?.visibility == View.VISIBLE
                // With the keyboard DOWN and no emoji card visible, the panel hides and a dismiss
                // message is sent. If the card is visible, the emoji container keeps its height.
                if (!emojiPanelVisible) {
                    // 此时还没有出现emoji键盘，关闭编辑面板
                     editPanel?.hide()
                     EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DISMISS_COMMENT_EDIT)
                }
                lifecycleHelper.viewModel.keyboardToggleCount.set(height)
            }

            else -> {
                val isKeyboardUp = height > 0
                if (isKeyboardUp) {
                    editPanel?.translationY = 0f
                }
                val manager = CommentPanelManager
                // A previous animation that still holds suppression is cancelled first.
                // Suppression is then set again for this animation and is cleared only when the
                // target height is reached.
                if (manager.isSuppressed()){
                    heightAnimator?.cancel()
                    manager.setSuppressed(false)
                }
                manager.setSuppressed(true)

                // Only a rise from a collapsed container uses the configured duration. For
                // example, 0 to 800 takes getKeyboardInAnimationDuration(), while 800 to 600 or
                // any drop to 0 takes 50 ms.
                val anim = if (!isKeyboardUp) 50L
                else if ((emojiViewContainer?.height ?: 0) == 0) getKeyboardInAnimationDuration()
                else 50L
                // Going up animates from the current container height to the keyboard height, for
                // example 0 to 800; going down animates from the current container height to the new height.
                heightAnimator = ValueAnimator.ofInt(
                    emojiViewContainer?.height?:0,
                    height
                )
                val (v1, v2, v3, v4) = if (height == 0) arrayOf(0.32f, 0f, 0.67f, 0f)
                else arrayOf(0.33f, 1f, 0.68f, 1f)
                heightAnimator?.duration = anim
                heightAnimator?.interpolator = CubicBezierInterpolator(v1, v2, v3, v4)
                heightAnimator?.addUpdateListener { animation ->
                    val progress = animation.animatedValue
                    if (progress is Int) {
                        emojiViewContainer?.withHeight(progress)
                    }
                    // When the animated value equals the target, suppression is lifted so root
                    // clicks work again, and editPanel.focusAndSelectEnd() runs.
                    if (progress == height) {
                        CommentPanelManager.setSuppressed(false)
                        editPanel?.focusAndSelectEnd()
                    }
                }
                heightAnimator?.start()
                lifecycleHelper.viewModel.keyboardToggleCount.set(height)
            }
        }
    }

    private fun setEmojiVisibility(isVisible: Boolean) {
        emojiCard?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    private fun onEmojiClicked(view: View, pos: Int, bean: EmojiBean) {
        // Emojis with null or empty text are ignored: they neither enter the recent list nor reach
        // the view model.
        if (bean.text.isNullOrEmpty()) return
        // 最近使用列表中已有该表情时不再重复加入
        val alreadyRecent = !emojiCard?.items.isNullOrEmpty() &&
            emojiCard?.items?.map { it.text }?.contains(bean.text)!!
        if (!alreadyRecent) {
            // Keeps the recent list at ten entries at most. With ten items, index 9 is removed,
            // leaving nine, and the new emoji goes to the front, making ten again.
            if (emojiCard?.items?.size!! > 9) {
                emojiCard?.items?.removeAt(9)
            }
            emojiCard?.items?.add(0, bean)
        }
        // Passes the emoji text and edit field to the view model, then sends the card's emoji
        // array again, as init does.
        lifecycleHelper.viewModel.setEmoji(bean.text, getEditView())
        lifecycleHelper.viewModel.initEmojiList(emojiCard?.emojiArray)
    }

    private fun onRootClicked(v: View) {
        // Taps are ignored while a height animation holds suppression, so the editor cannot be
        // closed mid-transition.
        if (CommentPanelManager.isSuppressed()) return
        editPanel?.hide()
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DISMISS_COMMENT_EDIT)
    }

    private fun getEditView(): EditText? {
        return editPanel?.getEditText()
    }

    private fun onBeanListChanged(list: ArrayList<EmojiBean>?) {
        if (list.isNullOrEmpty()) return
        emojiCard?.setBeanList(list)
    }

    /** Sets the container's height in pixels (0 collapses the emoji area). */
    private fun View.withHeight(height: Int) {
        // Does nothing if the view has no layout params yet. Reassigning the params makes the view
        // request a new layout.
        val params = layoutParams ?: return
        params.height = height
        layoutParams = params
    }

    private fun getKeyboardInAnimationDuration(): Long {
        // Takes PelreTo.getValue for this key, with 450 passed as the second argument, and
        // converts it to Long for ValueAnimator.
        return PelreTo.getValue("ai_ugc_comment_kb_ani_duration", 450).toLong()
    }

    override fun onWindowStateChange(stateFlag: Byte) {
        super.onWindowStateChange(stateFlag)
        // Flag 1 shows the edit panel and flag 3 hides it. Other flags only reach the superclass.
        when (stateFlag.toInt()) {
            1 -> {
               editPanel?.show()
            }

            3 -> {
              editPanel?.hide()
            }
            else -> {}
        }
    }
}
