/*
 * Supplies a RecyclerView with selectable audio-effect cards. A fixed set of items is built once
 * in the constructor, and their entitlement labels are overridden from a CMS config. refreshItems
 * then picks which items to show, adding a Dolby item when the current audio track's type is
 * dolby_eac3. The selected effect is kept in a companion-level field shared by every adapter
 * instance, and setSelectedEffect and refreshItems turn it into a row index. Each row's bind call
 * styles the card from the item's two entitlement strings and the selected flag. A click moves the
 * selection, redraws every row and then forwards the click to the registered listener.
 */
package com.alrivik.feature.player.ui.view.resolution

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil
import com.MelvaLor.Apollo.MediaPlayer
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.cloudcms.AudioEffectConfig
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables

class IntelligentCinemaAudioAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One card's data. The card's frame, check icon, background and title colour follow
     * memberRight, while only the corner label follows right, so the two can differ after a config
     * or audio override.
     */
    class AudioEffectItem {
        var viewId: ViewId? = null
        var effect: String? = null
        var desc: String? = null

        // 表示会员权益类型
        var right: String? = null

        /**
         * Starts equal to right in createItem. The CMS override in init changes only right, so
         * memberRight keeps the built-in value unless refreshItems copies one from the audio
         * track.
         */
        var memberRight: String? = null
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The view for one card. It inflates its own layout in every constructor, so a bare instance
     * created in onCreateViewHolder is ready for bind.
     */
    class IntelligentCinemaAudioContentItemView : FrameLayout {

        /**
         * The nullable context is forced non-null here, so passing null throws before the layout
         * is inflated.
         */
        constructor(context: Context?) : super(context!!) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initViews()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            initViews()
        }

        private var rootView: View? = null
        private var frameView: ImageView? = null
        private var bgView: ImageView? = null
        private var labelView: ImageView? = null
        private var centerView: ImageView? = null
        private var titleView: TextView? = null
        private var starTipsView: ImageView? = null
        private var selectIconView: ImageView? = null

        /**
         * Inflates the card layout into this FrameLayout and caches the child views that bind
         * restyles. It hides the subtitle and sub-tip for good and fixes the title size, so bind
         * never touches those.
         */
        protected fun initViews() {
            LayoutInflater.from(context)
                .inflate(
                    R.layout.video_resolution_intelligent_cinema_panel_item_content_clouddrive,
                    this
                )
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            rootView = findViewById(R.id.intelligent_cinema_panel_item_root)
            frameView = findViewById(R.id.iv_intelligent_cinema_panel_item_frame)
            bgView = findViewById(R.id.iv_intelligent_cinema_panel_item_bg)
            labelView = findViewById(R.id.iv_intelligent_cinema_panel_item_label)
            selectIconView = findViewById(R.id.iv_intelligent_cinema_panel_item_select_icon)
            // The size is set in pixels from a 13dp conversion, so it does not scale with the
            // user's font setting as sp would.
            titleView = findViewById<TextView>(R.id.tv_intelligent_cinema_panel_item_title)
                .apply { setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f).toFloat()) }
            val subTitle =
                findViewById<TextView>(R.id.tv_intelligent_cinema_panel_item_sub_title)
            val subTip =
                findViewById<TextView>(R.id.tv_intelligent_cinema_panel_item_sub_tip)
            centerView = findViewById(R.id.iv_intelligent_cinema_panel_item_center)
            starTipsView = findViewById(R.id.iv_intelligent_cinema_panel_item_star_tips)

            subTitle.visibility = GONE
            subTip.visibility = GONE
            // The center icon is always shown in this card style. The title's top margin assumes
            // its parent is a LinearLayout, and the cast throws if the layout changes that.
            centerView!!.visibility = VISIBLE
            (titleView!!.layoutParams as LinearLayout.LayoutParams).topMargin = DimenUtil.dpToPx(2f)
        }

        /**
         * Restyles every part on each call because views are recycled. Any property set in one
         * branch must be reset in the others, or a previous item's look leaks into the next.
         */
        fun bind(audioEffect: AudioEffectItem, selected: Boolean, itemWidth: Int, itemHeight: Int) {
            //尺寸104*70
            val params = rootView!!.layoutParams
            // When the root has no layout params yet, the size is left untouched.
            if (params != null) {
                // Only the height decides whether the custom size applies. For example,
                // setItemSize(0, 80) gives a card of width 0 and height 80, while a height of 0
                // always falls back to 104×70dp.
                if (itemHeight > 0) {
                    params.width = itemWidth
                    params.height = itemHeight
                } else {
                    params.width = DimenUtil.dpToPx(104f)
                    params.height = DimenUtil.dpToPx(70f)
                }
            }

            val memberRight = audioEffect.memberRight

            // Any memberRight other than exactly "normal", including null, gets the svip frame and
            // check icon.
            val frameResId = if (TextUtils.equals(memberRight, "normal"))
                R.drawable.video_resolution_panel_item_frame_normal_cloud_talroro else
                R.drawable.video_resolution_panel_item_frame_svip_cloud_talroro
            frameView!!.setBackgroundResource(frameResId)

            val selectIconResId = if (TextUtils.equals(
                    memberRight,
                    "normal"
                )
            )
                R.drawable.cloud_anthology_selected_icon else R.drawable.cloud_talroro_select_icon_svip
            selectIconView!!.setImageResource(selectIconResId)

            //影视色
            val isSmartCinemaPlusStyle = TextUtils.equals(memberRight, "z_vip")
            // Only "z_vip" cards get the star badge and the special selected background. All other
            // cards use the same grey rounded background whether selected or not.
            if (isSmartCinemaPlusStyle) {
                if (selected) {
                    bgView!!.setBackgroundResource(R.drawable.intelligent_cinema_panel_item_ssvip_select_bg)
                    starTipsView!!.setBackground(ResourceUtil.getDrawable("intelligent_cinema_star_select_bg.png"))
                } else {
                    bgView!!.background = ShapeDrawables.createRoundedShape(
                        Color.parseColor("#FF333333"),
                        8f,
                        8f,
                        8f,
                        8f
                    )
                    starTipsView!!.setBackground(ResourceUtil.getDrawable("intelligent_cinema_star_bg.png"))
                }
                starTipsView!!.visibility = VISIBLE
            } else {
                bgView!!.background = ShapeDrawables.createRoundedShape(
                    Color.parseColor("#FF333333"),
                    8f,
                    8f,
                    8f,
                    8f
                )
                starTipsView!!.visibility = GONE
            }

            val right = audioEffect.right
            // The corner label is picked from right alone. Unknown values, null and empty strings
            // all hide it, so a new entitlement type shows no label until a branch is added here.
            if (!TextUtils.isEmpty(right)) {
                when (right) {
                    "z_vip" -> {
                        labelView!!.visibility = VISIBLE
                        labelView!!.setBackground(
                            ResourceUtil.getImageDrawable(
                                if (selected)
                                    "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png" else
                                    "intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip.png"
                            )
                        )
                    }

                    "trial" -> {
                        labelView!!.visibility = VISIBLE
                        labelView!!.setBackground(
                            ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png")
                        )
                    }

                    "free_limit", "raw_coupon" -> {
                        // Both entitlement values share one label image.
                        labelView!!.visibility = VISIBLE
                        labelView!!.setBackground(
                            ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png")
                        )
                    }

                    "svip" -> {
                        labelView!!.visibility = VISIBLE
                        labelView!!.setBackground(
                            ResourceUtil.getImageDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png")
                        )
                    }

                    else -> labelView!!.visibility = GONE
                }
            } else {
                labelView!!.visibility = GONE
            }

            titleView!!.text = audioEffect.desc
            // Title colour order: a selected z_vip card gets the plus colour, a "normal" card gets
            // white, and anything else gets the svip colour. The NONE branch further down can
            // still override this with white.
            if (isSmartCinemaPlusStyle && selected) {
                titleView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_plus_text_color"))
            } else {
                if ("normal" == memberRight) {
                    titleView!!.setTextColor(Color.WHITE)
                } else {
                    titleView!!.setTextColor(ResourceUtil.getColor("intelligent_cinema_svip_text_color"))
                }
            }

            // The icon is reset to 24×24dp with no margins on every bind, because the Dolby branch
            // enlarges it and adds margins, and a recycled view would otherwise keep them.
            val layoutParams = centerView!!.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = DimenUtil.dpToPx(24f)
            layoutParams.height = DimenUtil.dpToPx(24f)
            layoutParams.bottomMargin = 0
            layoutParams.topMargin = 0

            // The "_select" icon variants appear only when the card is both selected and z_vip. A
            // selected svip card still shows the plain icon.
            val isShowSmallStarIcon = selected && isSmartCinemaPlusStyle
            //音效
            if (audioEffect.viewId === ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE) {
                centerView!!.setBackground(
                    ResourceUtil.getDrawable(
                        if (isShowSmallStarIcon) "intelligent_cinema_voice_select.png" else
                            "intelligent_cinema_voice.png"
                    )
                )
            } else if (audioEffect.viewId === ViewId.AUDIO_EFFECT_INTELLIGENT_BASS) {
                centerView!!.setBackground(
                    ResourceUtil.getDrawable(
                        if (isShowSmallStarIcon) "intelligent_cinema_bass_select.png" else
                            "intelligent_cinema_bass.png"
                    )
                )
            } else if (audioEffect.viewId === ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO) {
                centerView!!.setBackground(
                    ResourceUtil.getDrawable(
                        if (isShowSmallStarIcon) "intelligent_cinema_bingo_select.png" else
                            "intelligent_cinema_bingo.png"
                    )
                )
            } else if (ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY === audioEffect.viewId) {
                // The Dolby mark is wider than tall (47×12dp), with top and bottom margins to keep
                // it vertically centred in the space the square icons use.
                layoutParams.width = DimenUtil.dpToPx(47.0f)
                layoutParams.height =  DimenUtil.dpToPx(12.0f)
                layoutParams.bottomMargin = DimenUtil.dpToPx(5.0f)
                layoutParams.topMargin = DimenUtil.dpToPx(4.0f)
                centerView!!.setBackground(
                    ResourceUtil.getDrawable(
                        if (isShowSmallStarIcon) "intelligent_cinema_dolby_select.png" else
                            "intelligent_cinema_dolby.webp"
                    )
                )
            }
            //关闭
            else {
                // Reached for the NONE item and any unmatched viewId. It forces a white title
                // whatever colour was chosen above.
                centerView!!.setBackground(ResourceUtil.getDrawable("intelligent_cinema_none.png"))
                titleView!!.setTextColor(Color.WHITE)
            }
        }

        /**
         * Selection is shown only by the frame and the check icon. The adapter sets isSelected
         * after bind, so these two views end up matching the current selection.
         */
        override fun setSelected(selected: Boolean) {
            frameView!!.visibility = if (selected) VISIBLE else GONE
            selectIconView!!.visibility = if (selected) VISIBLE else GONE
        }
    }

    /**
     * The master list built in init, whose items keep their CMS-updated right values. displayItems
     * holds the same objects, not copies.
     */
    private val allItems: MutableList<AudioEffectItem> = ArrayList()
    /**
     * The rows actually shown. It is rebuilt by refreshItems, and row positions index into it.
     */
    private val displayItems: MutableList<AudioEffectItem> = ArrayList()
    /**
     * The row drawn as selected. It is replaced on a click and recomputed by updateSelectedIndex.
     */
    private var selectedIndex: Int = 0
    private var clickListener: View.OnClickListener? = null
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0


    /**
     * The NONE effect takes INTELLIGENT_NONE's description, so the "off" card shows that item's
     * text instead of NONE's. right and memberRight start with the same value.
     */
    private fun createItem(
        viewId: ViewId?,
        effect: AudioEffect,
        right: String
    ): AudioEffectItem {
        return AudioEffectItem().apply {
            this.viewId = viewId
            this.desc = if (AudioEffect.NONE.effect == effect.effect)
                AudioEffect.INTELLIGENT_NONE.desc else effect.desc
            this.effect = effect.effect
            this.right = right
            this.memberRight = right
        }
    }

    /**
     * Builds the NONE card (normal) and the voice, bass and bingo cards (svip), then shows all
     * four until refreshItems is called.
     */
    init {
        val audioEffectConfig = CMSService.getInstance().getDataConfig(
            "intelligent_cinema_auido_effect",
            AudioEffectConfig::class.java
        )
        allItems.add(
            createItem(
                ViewId.AUDIO_EFFECT_INTELLIGENT_NONE,
                AudioEffect.NONE,
                "normal"
            )
        )

        allItems.add(
            createItem(
                ViewId.AUDIO_EFFECT_INTELLIGENT_VOICE,
                AudioEffect.INTELLIGENT_VOICE,
                "svip"
            )
        )

        allItems.add(
            createItem(
                ViewId.AUDIO_EFFECT_INTELLIGENT_BASS,
                AudioEffect.INTELLIGENT_BASS,
                "svip"
            )
        )

        allItems.add(
            createItem(
                ViewId.AUDIO_EFFECT_INTELLIGENT_BINGO,
                AudioEffect.INTELLIGENT_BINGO,
                "svip"
            )
        )

        displayItems.addAll(allItems)
        //更新权益信息
        if (audioEffectConfig != null) {
            // Only the first entry of bizDataList is read. Each configured effect overrides right
            // on the first item with the same effect string, and effects with no matching card are
            // ignored.
            val audioEffectConfigs = audioEffectConfig.bizDataList
            if (audioEffectConfigs != null && !audioEffectConfigs.isEmpty()) {
                val audioList: MutableList<AudioEffectConfig.Audio> = audioEffectConfigs[0].effectList
                for (audio in audioList) {
                    val memberRight = audio.right
                    for (item in allItems) {
                        if (item.effect == audio.effect) {
                            item.right = memberRight
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * With no selected effect stored, the current index is kept. When the stored effect is not
     * among the displayed rows, the index falls back to 0, the first row.
     */
    private fun updateSelectedIndex() {
        if (selectedEffect == null) {
            return
        }

        selectedIndex = 0
        for (i in displayItems.indices) {
            val item = displayItems[i]
            // The stored effect is shared across every instance, so a selection made in one
            // adapter also decides the selected row of another adapter after its next refresh.
            if (item.effect == selectedEffect!!.effect) {
                selectedIndex = i
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return displayItems.size
    }

    /**
     * Item ids are positions, so they change whenever refreshItems reorders or drops rows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    fun setSelectedEffect(effect: AudioEffect?) {
        // The shared field is set first, and then this adapter's index is recomputed. No redraw is
        // triggered here, so rows reflect the change only on the next bind or refresh.
        IntelligentCinemaAudioAdapter.selectedEffect = effect
        updateSelectedIndex()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems(audio: Audio?) {
        displayItems.clear()
        // Only the exact string "1" enables the full effect list. Otherwise just the NONE card is
        // shown, and possibly the Dolby card after it.
        val aemEffect =
            TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.aem_effect"))
        if (!aemEffect) {
            for (item in allItems) {
                if (item.effect == AudioEffect.NONE.effect) {
                    displayItems.add(item)
                    break
                }
            }
        } else {
            displayItems.addAll(allItems)
        }
        // A Dolby card is added, always last, only for audio of type dolby_eac3. It is created
        // fresh on each refresh with z_vip as its initial rights.
        if (audio != null && "dolby_eac3" == audio.type) {
            val item = createItem(
                ViewId.AUDIO_EFFECT_INTELLIGENT_DOLBY,
                AudioEffect.INTELLIGENT_DOLBY,
                "z_vip"
            )
            // The track's own right takes priority. When it is empty, the first CMS entry for the
            // Dolby effect is used, and then a built-in default.
            var right: String? = audio.right
            if (TextUtils.isEmpty(right)) {
                val audioEffectConfig = CMSService.getInstance().getDataConfig(
                    "intelligent_cinema_auido_effect",
                    AudioEffectConfig::class.java
                )
                var effectDetail: AudioEffectConfig.Audio? = null
                if (audioEffectConfig != null) {
                    val audioEffectConfigs = audioEffectConfig.bizDataList
                    if (audioEffectConfigs!= null && !audioEffectConfigs.isEmpty()) {
                        val audioList: MutableList<AudioEffectConfig.Audio> =
                            audioEffectConfigs[0]!!.effectList
                        effectDetail = audioList.find { it.effect == AudioEffect.INTELLIGENT_DOLBY.effect }
                    }
                }
                if (effectDetail != null) {
                    // A matching config entry with a null right throws here.
                    right = effectDetail.right!!
                } else {
                    // The Dolby effect string is matched against the known effects in order, and
                    // the first equal one decides the default. A distinct Dolby string yields
                    // "z_vip".
                    right = when (AudioEffect.INTELLIGENT_DOLBY.effect) {
                        AudioEffect.INTELLIGENT_BASS.effect -> "svip"
                        AudioEffect.INTELLIGENT_VOICE.effect -> "svip"
                        AudioEffect.INTELLIGENT_BINGO.effect -> "svip"
                        AudioEffect.INTELLIGENT_DOLBY.effect -> "z_vip"
                        else -> "normal"
                    }
                }
            }
            item.right = right
            val memberRight = audio.memberRight
            // The track's memberRight replaces the card's styling only when it is non-empty.
            // Otherwise the card keeps "z_vip" styling.
            if (!TextUtils.isEmpty(memberRight)) {
                item.memberRight = memberRight
            }
            displayItems.add(item)
        }
        // The selection is recomputed after the list changes, so the selected row follows the
        // stored effect to its new position.
        updateSelectedIndex()
        notifyDataSetChanged()
    }

    /**
     * Stored for the next bind. Because no redraw is requested, a caller must set the size before
     * items are bound or refresh afterwards.
     */
    fun setItemSize(width: Int, height: Int) {
        this.itemWidth = width
        this.itemHeight = height
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the end of displayItems leave the holder unbound.
        val item = displayItems.getOrNull(position) ?: return
        val isSelected = selectedIndex == position
        val itemView =
            holder.itemView as IntelligentCinemaAudioContentItemView
        itemView.bind(item, isSelected, itemWidth, itemHeight)
        // The view id is set to the effect's ViewId id, so the forwarded click listener can tell
        // which effect was tapped from the view alone. A null viewId throws.
        holder.itemView.id = item.viewId!!.id
        // The click captures the position from bind time. The selection changes and every row is
        // redrawn before the outer listener runs, so the listener already sees the new selection.
        holder.itemView.setOnClickListener { view: View? ->
            selectedIndex = position
            notifyDataSetChanged()
            clickListener?.onClick(view)
        }
        holder.itemView.isSelected = isSelected
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every row uses the same card view, whatever the view type.
        return ContentViewHolder(
            IntelligentCinemaAudioContentItemView(parent.context)
        )
    }

    companion object {

        /**
         * Held on the companion object, so it lives beyond any single adapter and is shared by all
         * of them.
         */
        private var selectedEffect: AudioEffect? = null
    }
}
