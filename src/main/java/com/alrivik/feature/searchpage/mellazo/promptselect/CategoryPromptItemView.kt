package com.alrivik.feature.searchpage.mellazo.promptselect

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * One prompt category: its title over its prompt chips. With needHScroll the chips sit in one
 * row that scrolls sideways; without it they wrap onto as many rows as they need.
 */
class CategoryPromptItemView @JvmOverloads constructor(
    context: Context,
    needHScroll: Boolean = true
) : LinearLayout(context) {

    val mCategoryTitle = TextView(context)
    var mPromptItemAdapter: PromptItemAdapter? = PromptItemAdapter()
    private val promptRecycler = RecyclerView(context)

    init {
        orientation = VERTICAL
        mCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        mCategoryTitle.setTextColor(ResourceUtil.getColor("Text_Grey2", 1f))
        mCategoryTitle.setTypeface(null, Typeface.BOLD)
        mCategoryTitle.setPadding(0, DimenUtil.dpInt(12), 0, DimenUtil.dpInt(6))
        addView(mCategoryTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        promptRecycler.layoutManager = if (needHScroll) {
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else {
            FlexboxLayoutManager(context).apply { flexWrap = FlexWrap.WRAP }
        }
        promptRecycler.isNestedScrollingEnabled = needHScroll
        promptRecycler.adapter = mPromptItemAdapter
        addView(promptRecycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(title: String?, prompts: List<String>?) {
        mCategoryTitle.text = title
        mPromptItemAdapter?.setData(prompts)
    }

    fun setItemListener(listener: CategoryPromptAdapter.OnPromptClickListener?) {
        mPromptItemAdapter?.setItemListener(listener)
    }
}
