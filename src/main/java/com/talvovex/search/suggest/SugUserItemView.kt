/*
 * A user card variant for the suggestion list. It returns false from shouldShowFollow and reports
 * an exposure stat on each data update. When opened, it goes to the creator's space page with the
 * fixed "search_middle" tag, then reports a click.
 */
package com.talvovex.search.suggest

import android.content.Context
import android.widget.LinearLayout

import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.search.SearchStatReporter
import com.talvovex.search.result.card.ASSearchUserItemView

class SugUserItemView(context: Context) : ASSearchUserItemView(context) {
    override fun shouldShowFollow(): Boolean {
        return false
    }

    override fun onDataUpdated() {
        SearchStatReporter.exposeSearchMiddle()
    }

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun openDetail() {
        userInfo?.let {
            ASDetailCommonUtils.openSpacePageWithParams(
                it.creatorId,
                it.name,
                it.redirectUrl,
                "search_middle",
            )
        }
        // Reported even when userInfo is null and no page opens.
        SearchStatReporter.clickSearchMiddleUser()
    }
}
