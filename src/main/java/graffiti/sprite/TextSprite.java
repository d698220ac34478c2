/*
 * Draws a text box as a rect sprite, with the text wrapped and centred. The text and its size live
 * in a TextSpriteStyle under the keys mText and mTextSize. onDraw lays the text out with
 * StaticLayout, grows the rect to fit and records textHeight. onDrag then uses textHeight as the
 * minimum height when resizing with handle 2.
 */
package graffiti.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import app.graffiti.style.TextSpriteStyle;

public class TextSprite extends RectSprite {

    private float textHeight = 0;

    public TextSprite() {
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        state = new TextSpriteStyle();
        state.setValue("mText", "");
        setSelected(true);
    }

    @Override
    public void setText(CharSequence text) {
        // Text edits are ignored unless the sprite's handles are showing.
        if (!handlesVisible) return;
        ((TextSpriteStyle) state).setValue("mText", text);
        Log.e("TextSprite", "Text:" + text);
        notifyChanged();
    }

    @Override
    protected void onDrag(float canvasX, float canvasY, float fromX, float fromY, float toX, float toY) {
        // Any handle other than 2 uses the parent's drag; handle 2 resizes symmetrically about the
        // centre. Example: dragging from local x 100 to 110 gives dx -10, so left decreases by 10
        // and right increases by 10, and the width grows by 20.
        if (getActiveHandle() != 2)
            super.onDrag(canvasX, canvasY, fromX, fromY, toX, toY);
        else {

            PointF localFrom = mapToLocal(fromX, fromY);
            PointF localTo = mapToLocal(toX, toY);
            RectF rect = getRect();
            float dx = localFrom.x - localTo.x;
            float dy = localFrom.y - localTo.y;

            float newWidth = rect.width() - (dx * 2);
            if (newWidth > handleTolerance + 20) {
                rect.left += dx;
                rect.right -= dx;
            }

            float newHeight = rect.height() - (dy * 2);
            // The height shrinks only while it stays above handleTolerance and above the
            // textHeight measured by the last onDraw, which is zero before the first draw.
            if (newHeight > handleTolerance && (rect.height() - (dy * 2) > this.textHeight)) {
                rect.top += dy;
                rect.bottom -= dy;
            }
        }
    }

    public CharSequence readText() {
        CharSequence text = (CharSequence) ((TextSpriteStyle) state).getOrPut("mText", "");
        if (text != null) return text;
        return "";
    }

    @Override
    public CharSequence getText() {
        return readText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getRect();
        float textSize = dpToPx(1, (Float) ((TextSpriteStyle) state).getOrPut("mTextSize", 16.0f));
        paint.setTextSize(textSize);

        canvas.save();
        canvas.rotate(state.getCornerRadius(), rect.centerX(), rect.centerY());

        float lineHeight = paint.descent() - paint.ascent();
        CharSequence text = readText();
        // The layout width leaves handleTolerance of room beside the text and never drops below
        // handleTolerance itself.
        float layoutWidth = rect.width() - handleTolerance;
        if (layoutWidth < handleTolerance) {
            layoutWidth = handleTolerance;
        }
        StaticLayout layout = new StaticLayout(
                text, (TextPaint) paint, (int) (layoutWidth),
                Layout.Alignment.ALIGN_CENTER, 1f, 0,
                true);

        float padding = dpToPx(1, 6f);
        int numLines = layout.getLineCount();
        // One spare line is added to the height: three lines of height 20 give a textHeight of 80,
        // and a shorter rect is extended downwards to that.
        textHeight = lineHeight * numLines + lineHeight;

        if (rect.height() < textHeight) {
            rect.bottom = rect.top + textHeight;
        }
		
		// Widen to fit the first line of text.
        if (numLines >= 0 && rect.width() < layout.getLineWidth(0)) {
            rect.right = rect.left + layout.getLineWidth(0) + handleTolerance;
        }

        // The frame and both handles are drawn only while the handles are visible; the text below
        // is drawn in every case.
        if (handlesVisible) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(state.getAlpha());

            float rx = dpToPx(1, 2f);
            canvas.drawRoundRect(rect, rx, rx, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(state.getFillColor());
            canvas.drawRoundRect(rect, rx, rx, paint);

            drawPointHandle(canvas, rect.right, rect.bottom);

            drawRotateHandle(canvas, rect.right, rect.top);
        }

        // This inner save scopes the padding translation; the two restores undo it and then the
        // rotation, in that order.
        canvas.save();
        canvas.translate(rect.left + padding, rect.top + padding);

        paint.setColor(state.getLineColor());
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);
        layout.draw(canvas);

        canvas.restore();
        canvas.restore();
    }
}
