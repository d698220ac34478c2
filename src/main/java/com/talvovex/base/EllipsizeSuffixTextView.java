/*
 * Cuts text that runs past maxLines and appends a custom suffix, keeping a gap before the view
 * edge. setText records the full text. After each layout pass, onLayout checks whether the line
 * count exceeds maxLines and the text does not already end with the suffix. If so, ellipsize finds
 * the longest prefix of the last visible line that still fits, by binary search over measured
 * widths. It writes the shortened text through super.setText, which leaves fullText holding the
 * untrimmed text.
 */
package com.talvovex.base;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class EllipsizeSuffixTextView extends AppCompatTextView {
    private CharSequence fullText;
    private CharSequence ellipsisText = "...";
    /**
     * Pixels kept free between the suffix and the right edge; 16dp unless setEllipsisPadding
     * changes it.
     */
    private float ellipsisPadding;

    public EllipsizeSuffixTextView(Context context) {
        super(context);
        // reading ResourceUtil makes sure it is initialised before the dp conversion
        int densityDpi = ResourceUtil.sDensityDpi;
        ellipsisPadding = DimenUtil.dpToPx(16.0F);
    }


    public EllipsizeSuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int densityDpi = ResourceUtil.sDensityDpi;
        ellipsisPadding = DimenUtil.dpToPx(16.0F);
    }

    public EllipsizeSuffixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int densityDpi = ResourceUtil.sDensityDpi;
        ellipsisPadding = DimenUtil.dpToPx(16.0F);
    }

    /**
     * Expects a non-null layout and fullText matching the laid-out text. onLayout checks the
     * layout and swallows any exception thrown here.
     */
    private void ellipsize() {
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();
        int maxLines = getMaxLines();
        if (lineCount <= maxLines) return;
        int lastVisibleLine = maxLines - 1;
        final float lineWidth = layout.getLineWidth(lastVisibleLine);
        final float ellipsisWidth = layout.getPaint().measureText(ellipsisText.toString());
        // Example: layout width 300px, suffix width 20px and padding 40px leave 240px for the last
        // line's text.
        final float availableWidth = layout.getWidth() - ellipsisWidth - ellipsisPadding;
        if (lineWidth > availableWidth) {
            final int lineEnd = layout.getLineEnd(lastVisibleLine);
            final CharSequence lineText = fullText.subSequence(layout.getLineStart(lastVisibleLine), lineEnd);
            int left = 0, right = lineText.length();
            int result = right;
            // Binary search over prefix lengths of the last visible line; result ends as the
            // longest prefix whose width is at most availableWidth.
            while (left <= right) {
                final int mid = (left + right) / 2;
                final float w = layout.getPaint().measureText(lineText.subSequence(0, mid).toString());
                if (w <= availableWidth) {
                    result = mid;
                    left = mid + 1;
                } else {
                    right = mid - 1;
                }
            }
            // If not even one character fits, the text is left as laid out.
            if (result > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(fullText.subSequence(0, layout.getLineStart(lastVisibleLine) + result));
                builder.append(ellipsisText);
                super.setText(builder, BufferType.SPANNABLE);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            boolean needEllipsize = false;
            if (getLayout() != null && !TextUtils.isEmpty(getText()) && !TextUtils.isEmpty(ellipsisText)) {
                // Text that already ends with the suffix is not rewritten again, so a trimmed
                // result is not trimmed a second time on the next layout.
                if (!getText().toString().endsWith(ellipsisText.toString())) {
                    needEllipsize = getLayout().getLineCount() > getMaxLines();
                }
            }
            if (needEllipsize) {
                ellipsize();
            }
        } catch (Exception ignored) {
        }
    }

    public void setEllipseText(CharSequence ellipseText) {
        this.ellipsisText = ellipseText;
    }

    public void setEllipsisPadding(float ellipsisPadding) {
        this.ellipsisPadding = ellipsisPadding;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is stored as empty so later subSequence calls on fullText have a value to work on.
        this.fullText = text == null ? "" : text;
        super.setText(text, type);
    }
}
