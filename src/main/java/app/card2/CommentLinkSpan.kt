/*
 * A tap on this span sends its link text, or an empty string when it is null, to the holder's
 * keyword callback if one is set; the span draws in the placeholder color with no underline.
 */
package app.card2

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CommentLinkSpan internal constructor(
    private val holder: BaseCommentViewHolder,
    private val linkText: String?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        holder.callback?.onKeywordClick(linkText.orEmpty())
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = BaseCommentViewHolder.placeholderColor.value.toInt()
        ds.isUnderlineText = false
    }
}
