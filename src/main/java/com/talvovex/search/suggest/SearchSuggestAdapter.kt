/*
 * Feeds a RecyclerView with mixed search suggestions, mapping each AsSearch subtype to a view type
 * and a matching SuggestViewHolder subclass. updateData replaces the list, query and article
 * callback together and then redraws every row, so rows appear only after it runs. On bind, the
 * stored query goes to the holder for display and a click listener is attached; only article rows
 * react, notifying the state listener, reporting the click and handing the current query to the
 * callback.
 */
package com.talvovex.search.suggest

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.search.SearchStatReporter
import com.talvovex.search.SearchStateListener
import com.talvovex.search.result.card.ASSearchUserItemView
import com.bririlin.kmp_ai_studio.search.bean.AsSearch
import com.bririlin.kmp_ai_studio.search.bean.AsSearch.AsSearchArticle
import com.bririlin.kmp_ai_studio.search.bean.AsSearch.AsSearchUser

/**
 * searchListener may be null, in which case article clicks still report stats and invoke the
 * callback but skip the tab notification.
 */
class SearchSuggestAdapter(private val searchListener: SearchStateListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<AsSearch> = emptyList()
    private var articleClickListener: ((query: String) -> Unit)? = null
    private var query: String = ""


    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {

        // The when has no else, so it compiles only while these two subtypes cover every AsSearch;
        // a new subtype must be added here.
        return when(items[position]){
            is AsSearchArticle -> SearchSuggestType.NORMAL.value
            is AsSearchUser -> SearchSuggestType.USER.value
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<AsSearch>, query: String, onArticleClick: (String) -> Unit) {
        items = data
        this.query = query
        articleClickListener = onArticleClick
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull yields null for an out-of-range position; holders then return early and the
        // click listener matches no branch.
        val item = items.getOrNull(position)
        (holder as SuggestViewHolder<*>).bind(item, this.query)
        holder.itemView.setOnClickListener { view ->
            when (item) {
                is AsSearchArticle -> {
                    searchListener?.onTabSelected(1, item.title)
                    item.title?.let { title ->
                        SearchStatReporter.clickSuggestion(position, title)
                    }
                    // Hands the adapter's current query to the callback, not the article title.
                    articleClickListener?.invoke(this.query)
                }
                else -> {}
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than USER ends up with an article holder.
        return if (viewType == SearchSuggestType.USER.value) {
            return UserViewHolder(SugUserItemView(parent.context))
        } else if (viewType == SearchSuggestType.NORMAL.value) {
            return ArticleViewHolder(SugArticleItemView(parent.context))
        } else {
            return ArticleViewHolder(SugArticleItemView(parent.context))
        }
    }

    inner class ArticleViewHolder(private val articleView: SugArticleItemView) :
        SuggestViewHolder<AsSearchArticle>(articleView) {
        override fun bind(data: AsSearch?, query: String) {
            // The as? cast returns early on null or a mismatched item, leaving the view showing
            // whatever it held before.
            val sugArticle = data as? AsSearchArticle ?: return
            articleView.bindData(sugArticle, query)
        }

    }

    inner class UserViewHolder(private val userView: SugUserItemView) :
        SuggestViewHolder<AsSearchUser>(userView) {
        override fun bind(data: AsSearch?, query: String) {
            val sugUser = data as? AsSearchUser ?: return
            userView.bind(sugUser.userInfo)
        }
    }
}
