/*
 * Displays one article suggestion row: a tinted search icon, the title and a tinted redirect icon,
 * inflated from a layout into this ConstraintLayout. bindData stores the article and colours the
 * title. Every title character that also appears anywhere in the query is drawn in the highlight
 * colour, and the rest stay grey. Matching is per single character, not per substring, and is
 * case-sensitive.
 */
package com.talvovex.search.suggest

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.search.bean.AsSearch
import com.alrivik.feature.mellazo2.tools.func.tintDrawable
import com.alrivik.ui.resource.ResourceUtil

@SuppressLint("UseCompatLoadingForDrawables")
class SugArticleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Declared before the lazy views and the init block, so it is already inflated when init first
     * reads them and they look up ids inside it.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(
        R.layout.ai_studio_ugc_search_suggest_article_item_layout, this
    )

    private val searchIconIv by lazy {
        findSearchIcon(this)
    }

    private val titleTv by lazy {
        findTitleText(this)
    }

    private val redirectIconIv by lazy {
        findRedirectIcon(this)
    }

    var data: AsSearch.AsSearchArticle? = null

    init {
        this.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        searchIconIv.setImageDrawable(
            tintDrawable(context.getDrawable(R.drawable.as_search_icon), "Text_Grey2")
        )
        redirectIconIv.setImageDrawable(
            tintDrawable(context.getDrawable(R.drawable.as_search_redirect_icon), "Text_Grey2")
        )
        titleTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    fun bindData(data: AsSearch.AsSearchArticle, query: String) {
        this.data = data
        val title = data.title

        // A null title clears whatever text the view already shows.
        if (title == null) titleTv.text = ""
        title?.let {
            // Returns every position in the title where char occurs. For example, title "banana"
            // and 'a' give [1, 3, 5].
            fun findIndexes(char: Char): List<Int> {
                val result = mutableListOf<Int>()
                val input = it
                for (i in input.indices) {
                    if (input[i] == char) {
                        result.add(i)
                    }
                }
                return result
            }

            fun highlightMultipleKeywords(
                originalText: String,
                keywordIndices: List<Int>,
                highlightColor: Int,
                normalColor: Int
            ): SpannableString {
                // An empty title yields empty text with no spans.
                if (originalText.isEmpty()) {
                    return SpannableString("")
                }

                val spannableString = SpannableString(originalText)

                // Drops indices outside the title so setSpan never gets a position beyond the
                // text.
                val validIndices = keywordIndices.filter { keywordStartIndex ->
                    keywordStartIndex >= 0 && keywordStartIndex < originalText.length
                }

                // Grey covers the whole title first. The highlight spans added next each cover
                // exactly one character on top of it.
                spannableString.setSpan(
                    ForegroundColorSpan(normalColor),
                    0,
                    originalText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                for (startIndex in validIndices) {
                    val endIndex = startIndex + 1
                    spannableString.setSpan(
                        ForegroundColorSpan(highlightColor),
                        startIndex,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                return spannableString
            }

            // Each distinct query character is located in the title, and the positions are merged,
            // deduplicated and sorted. For example, title "cat" with query "ta" gives [1, 2]. An
            // empty query gives an empty list, leaving the whole title grey.
            val result =
                query.toSet().flatMap { findIndexes(it) }.distinct().sorted()
            val highlightedText = highlightMultipleKeywords(
                originalText = it,
                keywordIndices = result,
                highlightColor = ResourceUtil.getColor("Icon_Black"),
                normalColor = ResourceUtil.getColor("Text_Grey2")
            )
            titleTv.text = highlightedText
        }
    }

    /**
     * Id lookups inside the inflated layout, used by the lazy view properties on first access.
     */
    companion object {
        fun findSearchIcon(view: SugArticleItemView) =
            view.rootView.findViewById<AppCompatImageView>(R.id.as_search_article_icon_iv)

        fun findTitleText(view: SugArticleItemView) =
            view.rootView.findViewById<AppCompatTextView>(R.id.as_search_article_text_tv)

        fun findRedirectIcon(view: SugArticleItemView) =
            view.rootView.findViewById<AppCompatImageView>(R.id.as_redirect_article_icon_iv)
    }
}
