/*
 * Draws the view's text itself, without calling super.onDraw, so that lines appear character by
 * character. Each draw adds NEXT_TIME to animOffset. Line i starts once animOffset passes i *
 * NEXT_TIME. A new frame is posted every 10 ms until every line is complete or the view is paused.
 * When an index string is set, it is expected at the start of the text, and those first-line
 * characters are replaced by the index, drawn in a thin typeface at two larger sizes. Becoming
 * visible or calling resetAnimation restarts the reveal from the first character.
 */
package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class PictureArticleTextView extends TextView {
    /** Per-draw step of the char-by-char reveal animation. */
    private static final double NEXT_TIME = 0.15;
    
    private double animOffset = 0.0;
    private Typeface typeface;
    private boolean paused = false;
    /**
     * 图片序号字符串， [XXX/]XXX.
     */
    private String indexText = "";
    
    /**
     * Pixel sizes converted from dp once in the constructor; onDraw uses lineTextSize for body
     * text and the other three only for the index.
     */
    private int lineTextSize;
    private int titleTextSize;
    private int subtitleTextSize;
    private int indexSpace;
    
    public PictureArticleTextView(Context context) {
        super(context);
        lineTextSize = DimenUtil.dpToPx(getContext(), 13.0F);
        titleTextSize = DimenUtil.dpToPx(getContext(), 29.0F);
        subtitleTextSize = DimenUtil.dpToPx(getContext(), 14.0F);
        indexSpace = DimenUtil.dpToPx(getContext(), 4.0F);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Rewind the char-by-char reveal so that the next draw
     * starts from the first character again.
     */
    public void resetAnimation() {
        animOffset = 0;
    }

    /**
     * Whether the char-by-char reveal animation is still in progress
     * (some text has not been drawn yet).
     */
    public boolean isInAnimation() {
        final Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        final int linenum = layout.getLineCount();
        // For 3 lines the last line starts at 0.3 and is full at 1.3, while this stays true until
        // animOffset reaches 1.45, which takes 10 draws.
        return animOffset < linenum * NEXT_TIME + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Advanced before the layout check, so draws without a layout still move the animation
        // forward.
        animOffset += NEXT_TIME;
        final Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        final int linenum = layout.getLineCount();
        int lineTop = 0;
        int lineStart = layout.getLineStart(0);
        for (int i = 0; i < linenum; i++) {
            int nextLineStart = layout.getLineStart(i + 1);
            int lineEnd = layout.getLineVisibleEnd(i);
            
            // getLineTop(i + 1) is the bottom of line i; subtracting that line's descent gives the
            // baseline the text is drawn on.
            lineTop = layout.getLineTop(i + 1);
            int lineBottom = lineTop - layout.getLineDescent(i);
            {
                
                final Paint paint = getPaint();
                paint.setColor(getCurrentTextColor());
                paint.setTextSize(lineTextSize);
                
                final int offset = (int) ((lineEnd - lineStart) * (animOffset - i * NEXT_TIME));
                if (offset >= 0) {
                    int end = lineStart + offset;
                    // Clamped so a finished line stops at its visible end, leaving trailing
                    // whitespace undrawn.
                    if (end > lineEnd) {
                        end = lineEnd;
                    }
                    
                    if (!TextUtils.isEmpty(indexText) && i == 0) {
                        // With more than one line, the index baseline uses the second line's
                        // descent instead of the first's.
                        if (linenum > 1) {
                            lineBottom = lineTop - layout.getLineDescent(i + 1);
                        }
                        int indexEnd = indexText.length();
                        
                        // The part before "/" is drawn at title size and the rest at subtitle
                        // size; without a "/" the whole index is drawn at subtitle size.
                        int titleEnd = indexText.indexOf("/");
                        if (titleEnd < 0) {
                            titleEnd = 0;
                        }
                        // A copy, so the typeface and the two index sizes don't change the view's
                        // own paint, which the body text still uses.
                        final Paint p = new Paint(getPaint());
                        if (typeface != null) {
                            p.setTypeface(typeface);
                        }
                        p.setTextSize(titleTextSize);
                        float drawTextEnd = 0;
                        float subtitleWidth = 0;
                        canvas.drawText(indexText, 0, titleEnd, drawTextEnd, lineBottom, p);
                        drawTextEnd = p.measureText(indexText.substring(0, titleEnd));  
                        int subtitleEnd;
                        subtitleEnd = titleEnd;
                        
                        p.setTextSize(subtitleTextSize);
                        // Ends at indexEnd - 1, leaving out the space that ends the page index
                        // ("3/10 "); indexSpace stands in for it.
                        canvas.drawText(indexText, subtitleEnd, indexEnd - 1, drawTextEnd, lineBottom, p);
                        subtitleWidth = p.measureText(indexText.substring(subtitleEnd, indexEnd - 1));
                        subtitleWidth += indexSpace;
                        drawTextEnd += subtitleWidth;
                        
                        // Body text after the index appears only once the reveal passes the
                        // index's own characters, and starts right of the index plus indexSpace.
                        if (end > indexEnd) {
                            canvas.drawText(getText(), indexEnd, end, drawTextEnd, lineBottom, paint);
                        }
                    } else {
                        canvas.drawText(getText(), lineStart, end, 0, lineBottom, paint);
                    }
                }
            }
            
            lineStart = nextLineStart;
        }
        
        // Each frame posts the next one; pausing breaks the chain until something invalidates the
        // view again.
        if (!this.paused && animOffset < linenum * NEXT_TIME + 1) {
            postInvalidateDelayed(10);
        }
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            // Resetting here replays the reveal whenever the view is shown again.
            animOffset = 0;
            postInvalidate();
        }
    }
    
    
    /**
     * Set text index to draw
     * 
     * @param index
     *            index text, [XXX/]XXX
     */
    public void setTextIndexToDraw(String index) {
        this.indexText = index;
        // The thin typeface is created once, on the first non-empty index, and kept for later
        // indexes.
        if (!TextUtils.isEmpty(index) && typeface == null) {
            typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
    }
    
}
