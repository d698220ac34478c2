/*
 * Shows InstructionStyle items as suggestion chips and reports taps to InstructionVModel.
 * onCreateViewHolder inflates and sizes each chip. onBindViewHolder then passes the item and the
 * current theme type to bindItem, which sets the background, icon and text colour. A tap emits the
 * holder's position on the view model's triggerChannel. items must be assigned from outside;
 * SuggestionExposureListener reads the same list.
 */
package com.alrivik.chat.input.instruction

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.download.DownloadImageTarget
import com.alrivik.chat.config.download.load
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil
import kotlinx.coroutines.launch

class SuggestionAdapter(
    private val context: Context,
    val viewModel: InstructionVModel,
    private val chatContext: ChatWindowContext
) :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * While null, the adapter reports zero rows.
     */
    var items : List<InstructionStyle>? = null
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only SuggestionViewHolder.
        holder as SuggestionViewHolder
        items?.get(position)?.let { item ->
            holder.bindItem(item,chatContext.themeManager.colors.type)
            // Padding is set again after bindItem replaces the background, because setting a
            // background drawable can change a view's padding.
            holder.rootView.setPadding(
                DimenUtil.dpToPxInt(16f),
                DimenUtil.dpToPxInt(9f),
                DimenUtil.dpToPxInt(16f),
                DimenUtil.dpToPxInt(9f)
            )
            holder.textView.text = item.subtitle
            // The position is read at tap time rather than bind time, so a moved row reports where
            // it is now; it can be RecyclerView.NO_POSITION if the holder is no longer bound.
            holder.rootView.setOnClickListener {
                // emit suspends, so it runs in the view model's coroutine scope.
                viewModel.scope.launch {
                    viewModel.triggerChannel.emit(holder.adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_inputbar_sug_item, parent, false)
        rootView.setPadding(DimenUtil.dpToPxInt(16f),DimenUtil.dpToPxInt(9f),DimenUtil.dpToPxInt(16f),DimenUtil.dpToPxInt(9f))
        return SuggestionViewHolder(rootView,chatContext)
    }

    class SuggestionViewHolder(view: View,private val chatContext: ChatWindowContext) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        private val icon : ImageView = view.findViewById(R.id.icon)
        val textView : TextView = view.findViewById(R.id.text)

        init {
            // also returns the same layoutParams, so the chained height and the width both become
            // 16dp.
            icon.layoutParams.also {
                it.width = DimenUtil.dpToPxInt(16f)
            }.height = DimenUtil.dpToPxInt(16f)
            if (icon.layoutParams is ViewGroup.MarginLayoutParams){
                (icon.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DimenUtil.dpToPxInt(8f)
            }
            textView.textSize = DimenUtil.scaleSize(13f)
            ViewAlphaUtil.applyAlpha(view, 0.6f)
        }

        fun bindItem(data: InstructionStyle,type: ThemeType) {
            // Selection is a string match against InstructionStatus.SELECTED.str.
            val selected = (data.status == InstructionStatus.SELECTED.str)
            if (selected){
                val color = chatContext.themeManager.colors.getColor("Quark_Blue")
                // Under IMMERSIVE the two Page_Bg_White arguments become 0. The unselected branch
                // instead passes them only when type.dayOrNight is true.
                rootView.background = ResourceUtil.createBackground(
                    color,
                    DimenUtil.dpToPxInt(1f),
                    if (type == ThemeType.IMMERSIVE) 0 else chatContext.themeManager.colors.getColor("Page_Bg_White"),
                    if (type == ThemeType.IMMERSIVE) 0 else chatContext.themeManager.colors.getColor("Page_Bg_White"),
                    DimenUtil.dpToPxInt(10f)
                )
                val resInfo = data.primaryAction
                // The blue tint only applies when there is no secondaryAction image; otherwise the
                // colour filter left by an earlier bind is cleared.
                if (data.secondaryAction == null)
                    icon.colorFilter = LightingColorFilter(Color.BLACK,chatContext.themeManager.colors.getColor("Quark_Blue"))
                else
                    icon.colorFilter = null
                chatContext.bitmapLoader.load(
                    rootView.context,
                    resInfo,
                    target = DownloadImageTarget(icon,DimenUtil.dpToPxInt(16f),DimenUtil.dpToPxInt(16f))
                )
                textView.setTextColor(chatContext.themeManager.colors.getColor("Quark_Blue"))
            }else{
                // NIGHT takes darkColor, IMMERSIVE takes maskColor, and every other theme takes
                // borderColor.
                val borderColor = when(type){
                    ThemeType.NIGHT -> data.darkColor
                    ThemeType.IMMERSIVE -> data.maskColor
                    else -> data.borderColor
                }
                rootView.background = ResourceUtil.createBackground(
                    borderColor,
                    DimenUtil.dpToPxInt(1f),
                    if (type.dayOrNight) chatContext.themeManager.colors.getColor("Page_Bg_White") else 0,
                    if (type.dayOrNight) chatContext.themeManager.colors.getColor("Page_Bg_White") else 0,
                    DimenUtil.dpToPxInt(10f)
                )
                // Cleared first so a tint left over from an earlier bind of this recycled view
                // does not carry over; only the NIGHT fallback below sets it again.
                icon.colorFilter = null
                // Under NIGHT a secondaryAction image is used untinted when present. Without one,
                // primaryAction is drawn with a backgroundColor tint. Every other theme uses
                // primaryAction untinted.
                val resInfo = if (type == ThemeType.NIGHT) data.secondaryAction ?: run {
                    icon.colorFilter = LightingColorFilter(Color.BLACK, data.backgroundColor)
                    data.primaryAction
                } else {
                    data.primaryAction
                }
                chatContext.bitmapLoader.load(
                    rootView.context,
                    resInfo,
                    target = DownloadImageTarget(icon,DimenUtil.dpToPxInt(16f),DimenUtil.dpToPxInt(16f))
                )
                // NIGHT text uses backgroundColor, the same colour as the NIGHT fallback icon
                // tint. Themes other than NIGHT, DAY and IMMERSIVE use the shared default text
                // colour.
                textView.setTextColor(when(type){
                    ThemeType.NIGHT -> data.backgroundColor
                    ThemeType.DAY -> data.textColor
                    ThemeType.IMMERSIVE -> data.subTextColor
                    else -> chatContext.themeManager.colors.getColor("ai_chat_default_text_color")
                })
            }
        }
    }
}
