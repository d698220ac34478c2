package com.talvovex.home.tab.editor.card

import ai.cut.config.AsCreatorToolManager
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.dimen2.PxConverter
import action.ActionHandler
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.alrivik.ui.resource.ResourceUtil
import com.talvovex.home.tab.editor.ASHomeEditorApiBridge
import com.talvovex.home.tab.editor.EditorItemStore

/**
 * Header of the editor tab's draft list: the creator tools (pages of 8 round entries from
 * AsCreatorToolManager, see [ToolPagerAdapter]), then the draft box title "草稿箱 · N" and a hint
 * shown while the list has no drafts. The container and its list widget set the title and toggle
 * [emptyView] as drafts are added or removed; [loadDraftCount] asks the server for the count.
 */
class ASHomeEditorBannerEntryCard(context: Context, private val observer: ActionHandler?) : LinearLayout(context) {

    private val toolAdapter = ToolPagerAdapter(context)
    private val toolPager = ViewPager2(context)

    val titleView: TextView = TextView(context)
    val emptyView: TextView = TextView(context)

    init {
        orientation = VERTICAL
        toolPager.adapter = toolAdapter
        // A page is a 4-column grid of at most 8 entries, 80dp per row.
        addView(toolPager, LayoutParams(LayoutParams.MATCH_PARENT, PxConverter.toPixels(160)))

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView.setTypeface(Typeface.DEFAULT_BOLD)
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        titleView.text = DRAFT_TITLE
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleParams.leftMargin = PxConverter.toPixels(16)
        titleParams.topMargin = PxConverter.toPixels(12)
        titleParams.bottomMargin = PxConverter.toPixels(8)
        addView(titleView, titleParams)

        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        emptyView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        emptyView.gravity = Gravity.CENTER
        emptyView.text = "暂无草稿"
        emptyView.visibility = View.GONE
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, PxConverter.toPixels(120)))
    }

    /** Reloads the tool entries and the draft count. */
    fun refresh() {
        val tools = AsCreatorToolManager.getInstance().getToolItems()
        toolAdapter.setItems(tools ?: emptyList())
        toolPager.visibility = if (tools.isNullOrEmpty()) View.GONE else View.VISIBLE
        loadDraftCount()
    }

    /** Fetches the draft count, stores it in [EditorItemStore.draftCount] and shows it in the title. */
    fun loadDraftCount() {
        ASHomeEditorApiBridge.getAssetDraftCount(object : RequestCallBack<DraftCountResponse> {
            override fun onSuccess(data: DraftCountResponse) {
                val count = data.data?.count ?: 0
                EditorItemStore.draftCount = count
                titleView.text = "$DRAFT_TITLE · $count"
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
            }
        })
    }

    companion object {
        private const val DRAFT_TITLE = "草稿箱"
    }
}
