/*
 * Turns an HTML-like reply string into styled text for a TextView. A first pass drops every tag
 * and records image URLs from img tags and reply-link spans. A reply-link span whose close is
 * found becomes its button text in braces. A second pass turns each braced target word into an
 * icon plus a clickable label, and all labels report clicks to one handler built from the
 * collected URLs.
 */
package app.planet.photo

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import com.alrivik.ui.resource.ResourceUtil
import app.functions.BinaryAction

fun buildRichText(
    s: String?,
    container: RecyclerView,
    v: AppCompatTextView,
    onImageClick: BinaryAction<in Int, in String, Unit>?
): SpannableStringBuilder? {
    // Null input returns null; any other input returns a builder, which is empty when the trimmed
    // text is blank.
    var s = s ?: return null

    val imagesUrl = mutableListOf<String>()

    s = s.replace("&nbsp;", " ")
    s = s.trim()
    val regex = "<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>".toRegex()

    val sb = StringBuilder()
    var prev = 0

    // Text between tags is copied and each tag itself is dropped; an unclosed '<' ends the scan
    // and discards the rest.
    while (prev < s.length){
        val start = s.indexOf('<', prev)
        if (start == -1) {
            sb.append(s.substring(prev))
            break
        }
        if (start > prev) {
            sb.append(s.substring(prev, start))
        }
        val end = s.indexOf('>', start)
        if (end == -1) break
        val next = end + 1
        val html = s.substring(start, next)
        prev = next

        // An img tag adds its src to imagesUrl and emits nothing.
        val matchResult = regex.find(html)
        if (matchResult != null) {
            imagesUrl.add(matchResult.groupValues[1])
        } else if (html.contains("class=\"reply-link-text\"") &&
            html.contains("data-image=") &&
            !html.contains("reply-image-icon")) {

            val dataImageStart = html.indexOf("data-image=\"", 0)
            if (dataImageStart != -1) {
                val urlStart = dataImageStart + "data-image=\"".length
                val urlEnd = html.indexOf("\"", urlStart)
                if (urlEnd != -1) {
                    val imgUrl = html.substring(urlStart, urlEnd)
                    imagesUrl.add(imgUrl)

                    // depth starts at 1 because the opening span was already consumed; for the
                    // remainder <span>x</span>Label</span> the inner open makes 2, its close makes
                    // 1 and the last close makes 0, so endSpanIndex points at that last tag.
                    var searchStart = prev
                    var depth = 1
                    var endSpanIndex = -1

                    while (depth > 0 && searchStart < s.length) {
                        val startSpanIndex = s.indexOf("<span", searchStart)
                        val endSpanIndex2 = s.indexOf("</span>", searchStart)

                        if (endSpanIndex2 == -1) break

                        if (startSpanIndex != -1 && startSpanIndex < endSpanIndex2) {
                            depth++
                            searchStart = startSpanIndex + 1
                        } else {
                            depth--
                            if (depth == 0) {
                                endSpanIndex = endSpanIndex2
                            }
                            searchStart = endSpanIndex2 + 1
                        }
                    }

                    if (endSpanIndex != -1) {
                        val fullSpanContent = s.substring(prev, endSpanIndex)

                        // In that example, removing each opening span tag with its following text
                        // leaves </span>Label, and Label is then emitted as {Label}.
                        val textPart = fullSpanContent.replace("<span[^>]*>[^<]*".toRegex(), "").trim()

                        // 去掉内层 span 的闭合标签
                        val closingTagLength = "</span>".length
                        val buttonText = textPart.substring(closingTagLength, textPart.length)
                        sb.append("{$buttonText}")

                        // If no matching close is found, prev stays after the opening tag and the
                        // span's content is scanned as ordinary text, with its URL already
                        // recorded.
                        prev = endSpanIndex + "</span>".length
                    }
                }
            }

        }
    }

    s = sb.toString()

    val iconDrawable = ResourceUtil.getDrawable("plant_icon_single_line_photo.png")
    // One handler serves every span; each span passes only its match index.
    val handler = ItemClickHandler(onImageClick, imagesUrl, v, container)
    val ssb = SpannableStringBuilder()
    val targetWord = "查看图片"
    // Only placeholders holding exactly the target word become links; other braced text stays
    // plain, braces included.
    val pattern = "\\{$targetWord\\}".toRegex()
    val matches = pattern.findAll(s)

    var lastEnd = 0
    val rect = Rect()
    val paint = Paint()
    paint.textSize = PxConverter.toPixels(14).toFloat()
    paint.typeface = Typeface.DEFAULT
    paint.getTextBounds(targetWord, 0, targetWord.length, rect)
    Canvas().drawRect(rect, paint)
    // The icon is one and a half times the measured text height, with integer division first: a
    // height of 13 gives 13/2*3 = 18.
    val iconDesiredHeight = rect.height() / 2 * 3
    matches.forEachIndexed { index, matchResult ->

        val clickableIcon = iconDrawable?.constantState?.newDrawable()?.apply {
            // newDrawable gives each match its own drawable, so bounds are not shared; width keeps
            // the aspect ratio, so 48x48 at height 18 is 18 wide.
            setBounds(0, 0, intrinsicWidth * iconDesiredHeight / intrinsicHeight, iconDesiredHeight)
        }

        val startPos = matchResult.range.first
        if (startPos > lastEnd) {
            ssb.append(s.substring(lastEnd, startPos))
        }

        // 在目标文字前添加图标
        clickableIcon?.let { drawable ->
            val startPos = ssb.length
            // The ImageSpan draws over this single space, putting the icon before the label; with
            // no icon, only the label is added.
            ssb.append(" ")
            ssb.setSpan(ImageSpan(drawable), startPos, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val startPos1 = ssb.length
        // The braces are dropped, and only the word gets the click span.
        ssb.append(targetWord)
        val span = IndexClickSpan(handler, index)
        ssb.setSpan(span, startPos1, startPos1 + targetWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // range.last is inclusive, hence the +1.
        lastEnd = matchResult.range.last + 1

    }

    // 添加最后一段文本
    if (lastEnd < s.length) {
        ssb.append(s.substring(lastEnd))
    }
    return ssb
}
