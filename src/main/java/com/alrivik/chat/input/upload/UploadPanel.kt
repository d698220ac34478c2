/*
 * Shows pending uploads as a horizontal RecyclerView strip, with an optional ImageSugView row
 * below it and a 1dp divider along the bottom. updateData picks image or document style from
 * sessionInput and resizes the strip when the style changes. It shows suggestions only when asked
 * in image style, then hands the list to UploadItemAdapter. viewHeight reports the total height
 * for the current style. The adapter's add-more tile opens a pop menu through popLayer, whose
 * choices reach the listener as CAPTURE or ALBUM, and theme changes are pushed to the divider,
 * adapter and suggestion view.
 */
package com.alrivik.chat.input.upload

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.menu.PopMenuItem
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.input.UploadPanelState
import com.alrivik.chat.input.dialog.AddMoreMenuView
import com.alrivik.chat.input.imgsug.view.ImageSugView
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import imagetools.DimenUtil.INSTANCE as DimenUtil
import java.lang.ref.WeakReference

class UploadPanel(
    context: Context,
    val bizContext: ChatWindowContext,
    private val popLayer: IPopLayer
) : FrameLayout(context), ThemeTypeListener {

    private val recyclerView: RecyclerView
    val imageSugView: ImageSugView
    private val adapter: UploadItemAdapter
    private val divider: View
    /**
     * The menu currently open, kept so it can be dismissed from outside and cleared when it
     * closes.
     */
    private var addMoreMenu: AddMoreMenuView? = null
    var showing = false
    // 3: image style, 4: document style, -1 before the first update
    private var viewState = -1
    private var actionListener: UploadListener? = null
    /**
     * Setting this only stores the listener used for menu choices; unlike setOnItemActionListener,
     * it does not reach the adapter or the suggestion view.
     */
    var _onItemActionListener: UploadListener?
        get() = actionListener
        set(onItemActionListener) {
            actionListener = onItemActionListener
        }

    companion object {
        const val INITIAL_STATE = 0
        internal const val DOC_ITEM_HEIGHT = 48f
        internal const val IMAGE_ITEM_HEIGHT = 60f
        /**
         * Each style height equals its row plus margins: image 60 + 15 + 15 = 90dp and document 48
         * + 12 + 12 = 72dp. Adding the 90dp suggestion row to image style gives 180dp.
         */
        private val IMAGE_STYLE_HEIGHT_PX = DimenUtil.dpToPxInt(90f)
        private val DOC_STYLE_HEIGHT_PX = DimenUtil.dpToPxInt(72f)
        @JvmField
        val SUG_ITEM_HEIGHT_PX = DimenUtil.dpToPxInt(90f)
        private val IMAGE_STYLE_HEIGHT_WITH_SUG_PX = IMAGE_STYLE_HEIGHT_PX + SUG_ITEM_HEIGHT_PX

        private fun showAddMoreMenu(uploadPanel: UploadPanel, v: View) {
            val menuView = AddMoreMenuView(
                uploadPanel.context,
                uploadPanel.bizContext,
                { item: PopMenuItem -> onAddMoreItemSelected(uploadPanel, item) })
            menuView.setItems(
                listOf(
                    PopMenuItem(
                        "ai_cha_inputbar_add_more_dialog_camera.png",
                        "拍照",
                        0
                    ),
                    PopMenuItem("ai_cha_inputbar_add_more_dialog_album.png", "相册", 1)
                )
            )
            menuView.setOnDismissed { uploadPanelAddMoreMenuView: AddMoreMenuView ->
                onMenuDismissed(uploadPanel, uploadPanelAddMoreMenuView)
            }
            // Storing the menu before showing it lets dismissAddMoreMenu and onMenuDismissed find
            // it later.
            uploadPanel.addMoreMenu = menuView
            uploadPanel.popLayer.setPopView(menuView)
            uploadPanel.popLayer.show(v, true, IPopLayer.PopGravity.CENTER, null)
        }

        private fun onAddMoreItemSelected(uploadPanel: UploadPanel, item: PopMenuItem) {
            // The ids match the two items built in showAddMoreMenu: 0 sends CAPTURE and 1 sends
            // ALBUM. With no listener set, the choice is dropped.
            if (item.actionId == 0) {
                if (uploadPanel.actionListener != null) {
                    uploadPanel.actionListener!!.onInputTypeSelected(MoreInputType.CAPTURE)
                }
            } else if (item.actionId == 1) {
                if (uploadPanel.actionListener != null) {
                    uploadPanel.actionListener!!.onInputTypeSelected(MoreInputType.ALBUM)
                }
            }
        }

        private fun onMenuDismissed(
            uploadPanel: UploadPanel,
            menuView: AddMoreMenuView
        ) {
            // Clears the field only if it still holds this menu, so a late dismissal of an older
            // menu cannot wipe the reference to a newer one.
            if (uploadPanel.addMoreMenu == menuView) {
                uploadPanel.addMoreMenu = null
            }
        }
    }

    init {
        recyclerView = RecyclerView(context)
        imageSugView = ImageSugView(context, bizContext)
        val mainContainer = LinearLayout(context)
        mainContainer.orientation = LinearLayout.VERTICAL
        this.addView(mainContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        adapter = UploadItemAdapter(bizContext) { v ->
            showAddMoreMenu(
                this,
                v
            )
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        // A fixed size holds because the strip's height comes from layout params set in
        // updateData, not from its items. With no item animator, updated tiles change in place.
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null
        val leftMargin = DimenUtil.dpToPxInt(16f)
        // The 16dp value becomes the outer gap before the first tile and after the last.
        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                leftMargin,
                recyclerView.layoutManager as LinearLayoutManager
            )
        )
        mainContainer.addView(
            recyclerView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        mainContainer.addView(
            imageSugView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SUG_ITEM_HEIGHT_PX
            )
        )
        // The suggestion row starts hidden; its visibility feeds viewHeight.
        imageSugView.visibility = GONE

        divider = View(context)
        val dividerHeight = DimenUtil.dpToPxInt(1f)
        val lp =
            LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight).apply {
                gravity = Gravity.BOTTOM
            }
        addView(divider, lp)
        // This registration is what makes the theme manager call onThemeTypeChanged on this panel.
        bizContext.themeManager.registerListener(true, WeakReference(this))
    }

    val viewHeight: Int
        get() {
            return when(viewState) {
                4 -> DOC_STYLE_HEIGHT_PX
                3 -> {
                    // Reads the suggestion view's current visibility, so the result follows the
                    // last updateData call.
                    if (imageSugView.visibility == VISIBLE) {
                        IMAGE_STYLE_HEIGHT_WITH_SUG_PX
                    } else {
                        IMAGE_STYLE_HEIGHT_PX
                    }
                }
                else -> IMAGE_STYLE_HEIGHT_PX
            }
        }

    override fun onThemeTypeChanged(theme: ThemeType) {
        // When dayOrNight is true, the divider takes the theme's line colour; otherwise colour 0,
        // fully transparent, hides it.
        if (theme.dayOrNight) {
            divider.setBackgroundColor(
                bizContext.themeManager.currentTheme.getColor("ai_write_banner_line_color")
            )
        } else {
            divider.setBackgroundColor(0)
        }
        adapter.applyTheme(bizContext.themeManager.currentTheme.type)
        imageSugView.applyTheme(bizContext.themeManager.currentTheme.type)
    }

    fun dismissAddMoreMenu(animate: Boolean) {
        // Only a non-animated call acts: it tells popLayer the menu is gone and forgets it, while
        // an animated call leaves the menu as it is.
        if (!animate) {
            if (addMoreMenu != null) {
                popLayer.onPopViewDismissed(addMoreMenu!!)
                addMoreMenu = null
            }
        }
    }

    fun hideAddMoreMenu(animate: Boolean) {
        // Acts like dismissAddMoreMenu: only the non-animated case reports the menu to popLayer
        // and clears it.
        if (!animate) {
            if (addMoreMenu != null) {
                popLayer.onPopViewDismissed(addMoreMenu!!)
                addMoreMenu = null
            }
        }
    }

    fun updateData(uploadPanelState: UploadPanelState, animate: Boolean = true, showSug: Boolean = false) {
        val list = uploadPanelState.data
        var state = 3
        // Any sessionInput other than DOCUMENT gives image style.
        if (uploadPanelState.sessionInput == MoreInputType.DOCUMENT) {
            state = 4
        }
        // Layout params are replaced only when the style changes, so repeated updates in one style
        // request no new layout. For example, DOCUMENT input gives style 4: a 48dp strip with 12dp
        // margins.
        if (viewState != state) {
            viewState = state
            when (state) {
                4 -> {
                    val lp = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPxInt(DOC_ITEM_HEIGHT)
                    )
                    lp.topMargin = DimenUtil.dpToPxInt(12f)
                    lp.bottomMargin = DimenUtil.dpToPxInt(12f)
                    recyclerView.layoutParams = lp
                }
                else -> {
                    val lp = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPxInt(IMAGE_ITEM_HEIGHT)
                    )
                    lp.topMargin = DimenUtil.dpToPxInt(15f)
                    lp.bottomMargin = DimenUtil.dpToPxInt(15f)
                    recyclerView.layoutParams = lp
                }
            }
        }
        // Suggestions appear only in image style and only when showSug is true; document style
        // always hides them.
        if (viewState == 3 && showSug) {
            imageSugView.visibility = VISIBLE
        } else {
            imageSugView.visibility = GONE
        }
        // The adapter decides whether to scroll. The item count check keeps scrollToPosition from
        // being given -1 on an empty list.
        val hasScrollToEnd = adapter.submitList(viewState, list, animate)
        if (hasScrollToEnd && adapter.itemCount > 0) {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    fun setSugConfig(config: ImageSugConfig?) {
        imageSugView.updateData(config)
    }

    /**
     * Sets the listener in all three places at once: menu choices, the adapter's tiles and the
     * suggestion view.
     */
    fun setOnItemActionListener(onItemActionListener: UploadListener) {
        actionListener = onItemActionListener
        adapter.setListener(onItemActionListener)
        imageSugView.setOnItemActionListener(onItemActionListener)
    }
}
