/*
 * Supplies a new SearchAIVideoFileItemView on each invocation, labelled with the tail-frame upload
 * hint.
 */
package app.velvavio

import android.content.Context

import com.bririlin.browser.R
import com.alrivik.feature.searchpage.searchbar.file.SearchAIVideoFileItemView
import com.alrivik.ui.resource.ResourceUtil

class SearchFileTailViewFactory(private val context: Context) : Function0<SearchAIVideoFileItemView> {
    override fun invoke(): SearchAIVideoFileItemView {
        val view = SearchAIVideoFileItemView(context)
        view.setUploadTipText(ResourceUtil.getString(R.string.search_address_bar_upload_tail_frame));
        // The tail-frame string is also used as the view's tag, so this view carries a different
        // tag from the head-frame view.
        view.tag = ResourceUtil.getString(R.string.search_address_bar_tail_frame);
        return view
    }
}
