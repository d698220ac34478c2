/*
 * Binds a list of AI model entries into fixed-size rows that show a title, an optional subtitle,
 * an icon and a check mark on the selected entry. The constructor keeps the caller's list by
 * reference, so whoever changes that list must send the matching notify calls. setSelectedToolId
 * stores the id that onBindViewHolder compares with each item's toolId. The selectable flag and
 * the theme checks then choose one of three colour schemes. Taps on enabled, unselected rows reach
 * the listener from setOnItemClickListener, while disabled rows and the selected row get a
 * BookshelfToastCallback instead.
 */
package app.search.model

import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.ui.resource.ResourceUtil
import app.functions.BooleanCallback
import toastcallback.BookshelfToastCallback
import app.context2.AppContextHolder
import app.sysinfo.DimenUtil
import java.io.File

/**
 * items is read on every bind and is not copied here, so its size must match what the RecyclerView
 * was last told through the notify calls.
 */
class ModelListAdapter(private val items: List<AiModelItem>, private val selectable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Compared with equals against each item's toolId during bind. An id that no item carries
     * leaves every enabled row unmarked.
     */
    private var selectedToolId: String? = null
    /**
     * Invoked only from the three onItemClick handlers, and those are attached only to enabled,
     * unselected rows.
     */
    private var itemClickListener: BooleanCallback<in AiModelItem, Unit>? = null

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(listener: BooleanCallback<in AiModelItem, Unit>?) {
        this.itemClickListener = listener
    }

    fun setSelectedToolId(toolId: String?) {
        this.selectedToolId = toolId
        // Removing and then reinserting the whole range makes RecyclerView rebind every row, so
        // the check mark and click handler follow the new id. Both calls use the same itemCount
        // because items does not change here.
        notifyItemRangeRemoved(0, itemCount);
        notifyItemRangeInserted(0, itemCount);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val modelHolder = holder as ModelViewHolder
        val item = items[position]
        modelHolder.titleView.text = item.title
        modelHolder.subtitleView.text = item.subtitle

        // Sizes are given in pixels converted from dp, so the text does not follow the user's font
        // scale.
        modelHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(14f))
        modelHolder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(12f))

        // Subtitle visibility and row height both depend on this same null-or-empty check: rows
        // are 40dp without a subtitle and 56dp with one.
        if (item.subtitle.isNullOrEmpty()) {
            modelHolder.subtitleView.visibility = View.GONE
        } else {
            modelHolder.subtitleView.visibility = View.VISIBLE

        }
        // Existing params are edited in place so they keep their type. A
        // RelativeLayout.LayoutParams is created only when the row has no params at all.
        if (modelHolder.itemView.layoutParams != null) {
            if (item.subtitle.isNullOrEmpty()) {
                modelHolder.itemView.layoutParams.height = ResourceUtil.dpToPx(40f)
            } else {
                modelHolder.itemView.layoutParams.height = ResourceUtil.dpToPx(56f)
            }
            // Width is the screen width minus 60dp, capped at 380dp. On a 360dp-wide screen that
            // gives 300dp; on a 480dp screen, 420dp is capped to 380dp.
            modelHolder.itemView.layoutParams.width =
                Math.min(DimenUtil.getScreenWidth() - ResourceUtil.dpToPx(60f), ResourceUtil.dpToPx(380f))
        } else {
            val height =
                if (item.subtitle.isNullOrEmpty()) ResourceUtil.dpToPx(40f) else ResourceUtil.dpToPx(56f)
            val width =
                Math.min(DimenUtil.getScreenWidth() - ResourceUtil.dpToPx(60f), ResourceUtil.dpToPx(380f))
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            modelHolder.itemView.setLayoutParams(layoutParams)
        }
        // The run block lets return@run skip only the icon step while the colour and click binding
        // below still runs.
        run {
            val url: String? = item.popMiddleImage
            // With no image value, any pending load is cleared and the icon is emptied, so a
            // recycled row shows no icon from an earlier item.
            if (TextUtils.isEmpty(url)) {
                Glide.with(AppContextHolder.getApplicationContext()).clear(modelHolder.iconView)
                modelHolder.iconView.setImageDrawable(null)
                return@run
            }
            AiSearchModelConfigManager.instance
            // A value with a path separator is loaded by Glide, otherwise it names a bundled drawable
            val isRemoteImage = url != null && url.contains(File.separator)
            // Remote loads go through the application context, so they are tied to the
            // application's lifecycle and not to a particular Activity.
            if (isRemoteImage) {
                Glide.with(
                    AppContextHolder.getApplicationContext()
                ).load(url)
                    .into(modelHolder.iconView)
            } else {
                if (!TextUtils.isEmpty(url)) {
                    modelHolder.iconView
                        .setImageDrawable(ResourceUtil.getDrawable(url))
                }
            }
        }
        // Every branch below sets both text colours, the icon tint, the check-mark visibility and
        // the click listener, because a recycled holder otherwise keeps whatever the previous item
        // left. The first block applies when selectable is set and dark mode is both allowed and
        // active. The white-text block applies when dark mode is allowed but not active. The last
        // block covers every other case.
        if (selectable && ResourceUtil.isDarkModeAllowed()) {
            if (ResourceUtil.isDarkMode()) {
                // In dark mode, disabled items are shown in grey and routed to the toast callback.
                // Of the enabled rows, only the selected row is distinguished.
                if (!item.isEnable) {
                    modelHolder.titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f))
                    modelHolder.subtitleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f))
                    modelHolder.iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f))
                    modelHolder.selectView.visibility = View.GONE
                    modelHolder.itemView.setOnClickListener(BookshelfToastCallback())
                } else if (item.toolId == selectedToolId) {
                    modelHolder.titleView
                        .setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
                    modelHolder.subtitleView
                        .setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f))
                    modelHolder.selectView
                        .setImageDrawable(ResourceUtil.getDrawable("search_page_ic_model_choose.png"))
                    modelHolder.selectView.visibility = View.VISIBLE
                    modelHolder.selectView.setColorFilter(ResourceUtil.getColor("Icon_Blue"))
                    modelHolder.itemView.setOnClickListener(BookshelfToastCallback())
                    modelHolder.iconView
                        .setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
                } else {
                    modelHolder.titleView
                        .setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
                    modelHolder.subtitleView
                        .setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f))
                    modelHolder.selectView.visibility = View.GONE
                    modelHolder.itemView.setOnClickListener { view: View? ->
                        onItemClickDark(item, view)
                    }
                    modelHolder.iconView
                        .setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
                }
            } else if (!item.isEnable) {
                modelHolder.titleView
                    .setTextColor(ResourceUtil.getColorWithAlpha("home_deepseek_pop_can_not_use_dark", 1.0f))
                modelHolder.subtitleView
                    .setTextColor(ResourceUtil.getColorWithAlpha("home_deepseek_pop_can_not_use_dark", 1.0f))
                modelHolder.iconView
                    .setColorFilter(ResourceUtil.getColorWithAlpha("home_deepseek_pop_can_not_use_dark", 1.0f))
                modelHolder.selectView.visibility = View.GONE
                modelHolder.itemView.setOnClickListener(BookshelfToastCallback())
            } else if (item.toolId == selectedToolId) {
                modelHolder.titleView
                    .setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f))
                modelHolder.subtitleView
                    .setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey1", 1.0f))
                modelHolder.selectView
                    .setImageDrawable(ResourceUtil.getDrawable("search_page_ic_model_choose.png"))
                modelHolder.selectView.visibility = View.VISIBLE
                modelHolder.selectView.setColorFilter(ResourceUtil.getColor("Icon_Blue"))
                modelHolder.itemView.setOnClickListener(BookshelfToastCallback())
                modelHolder.iconView
                    .setColorFilter(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f))
            } else {
                modelHolder.titleView
                    .setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f))
                modelHolder.subtitleView
                    .setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey1", 1.0f))
                modelHolder.selectView.visibility = View.GONE
                modelHolder.itemView.setOnClickListener { view: View? ->
                    onItemClickLight(item, view)
                }
                modelHolder.iconView
                    .setColorFilter(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f))
            }
        } else {
            // Without the dark-mode path, colours match those of the active-dark-mode block above,
            // and the same disabled, selected and other split applies.
            if (!item.isEnable) {
                modelHolder.titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f))
                modelHolder.subtitleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f))
                modelHolder.iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f))
                modelHolder.selectView.visibility = View.GONE
                modelHolder.itemView.setOnClickListener(BookshelfToastCallback())
            } else if (item.toolId == selectedToolId) {
                modelHolder.titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
                modelHolder.subtitleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f))
                modelHolder.selectView.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_model_choose.png"))
                modelHolder.selectView.visibility = View.VISIBLE
                modelHolder.selectView.setColorFilter(ResourceUtil.getColor("Icon_Blue"))
                modelHolder.itemView.setOnClickListener(BookshelfToastCallback())
                modelHolder.iconView.setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
            } else {
                modelHolder.titleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
                modelHolder.subtitleView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f))
                modelHolder.selectView.visibility = View.GONE
                modelHolder.itemView.setOnClickListener { view: View? ->
                    this.onItemClickDefault(item, view)
                }
                modelHolder.iconView
                    .setColorFilter(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f))
            }
        }
    }

    /**
     * Inflating against the parent without attaching gives the row layout params generated by the
     * parent, so onBindViewHolder normally takes the branch that edits them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_page_deep_think_model_item, parent, false)
        return ModelViewHolder(view)
    }

    /**
     * The three click handlers behave the same way: each passes the item to itemClickListener if
     * one is set and ignores the view.
     */
    private fun onItemClickDefault(item: AiModelItem, view: View?) {
        if (itemClickListener != null) {
            itemClickListener!!.invoke(item)
        }
    }

    private fun onItemClickLight(item: AiModelItem, view: View?) {
        if (itemClickListener != null) {
            itemClickListener!!.invoke(item)
        }
    }

    private fun onItemClickDark(item: AiModelItem, view: View?) {
        if (itemClickListener != null) {
            itemClickListener!!.invoke(item)
        }
    }

    class ModelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val iconView: ImageView = view.findViewById(R.id.iv_model_icon)

        @JvmField
        val selectView: ImageView = view.findViewById(R.id.iv_select)

        @JvmField
        val titleView: TextView = view.findViewById(R.id.tv_model_title)

        @JvmField
        val subtitleView: TextView = view.findViewById(R.id.tv_model_subtitle)
    }

}
