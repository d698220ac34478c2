/*
 * Draws a vertical wheel of strings that the user drags to change the selection. The item at
 * selectedIndex is drawn at the center, moved by scrollOffset. Every other item is drawn one row
 * further per step, and its size and alpha fall along a parabola of its distance from the center.
 * Dragging adds to scrollOffset, and once it passes half a row the selection moves by one:
 * selectedIndex changes, or in loop mode the data list rotates so the selected slot stays fixed.
 * On release a Timer ticks every 10 ms and posts to a Handler that walks scrollOffset back to zero
 * and redraws.
 */
package com.alrivik.base.weex.component.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    private Context context;

    private Paint selectedPaint;

    private Paint unselectedPaint;
    private int viewWidth;

    private int viewHeight;

    private float lastTouchY;

    private Timer timer;

    private MyTimerTask scrollTask;

    private List<String> data;

    /**
     * Index into data of the centered item. In loop mode it stays fixed while the list rotates
     * around it.
     */
    private int selectedIndex;

    private boolean isLoop = true;

    private float maxTextSize = 80F;

    private float minTextSize = 40F;

    private float maxAlpha = 255F;

    private float minAlpha = 120F;

    /**
     * Vertical pixel shift of the whole wheel from rest; positive moves items down. Crossing half
     * a row changes the selection and takes away or adds a full row.
     */
    private float scrollOffset = 0F;

    /**
     * onDraw draws nothing until onMeasure has sized the text from the view height.
     */
    private boolean measured = false;

    private boolean canScroll = true;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        timer = new Timer();
        data = new ArrayList<>();

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.color_gold));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.color_text_unselected));

    }

    /**
     * 抛物线
     *
     * @param x (-r, r)
     */
    private float parabola(float x, float r) {

        // Gives 1 at the center, 0 at distance r and a negative value beyond r; callers clamp the
        // negative part to 0.
        float px = (float) (1 - Math.pow(x / r, 2));

        return px;
    }

    /**
     * Runs once per timer tick on the thread the Handler was created on. Each tick moves
     * scrollOffset 10 px toward zero, and within 10 px it snaps to 0 and stops the task. For
     * example, 35 goes to 25, 15, 5 and then 0, four ticks or about 40 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (Math.abs(scrollOffset) < 10F) {
                scrollOffset = 0F;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
            } else {

                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            }

            invalidate();
        }
    };


    class MyTimerTask extends TimerTask {

        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * s is -1 for items above the selection and 1 for items below, and i is the row distance; rows
     * are minTextSize * 3.2 apart. With a 900 px tall view, maxTextSize is 100, minTextSize about
     * 45.5, a row about 145.5 px and r is 225. At rest the first neighbour gets rate 1 -
     * (145.5/225)^2 ≈ 0.58, so size about 77 and alpha 198. The second neighbour's rate is
     * negative and clamps to size 45.5 and alpha 120.
     */
    private void drawItem(Canvas canvas, int i, int s) {
        float offset = minTextSize * 3.2F * i + s * scrollOffset;
        float rate = parabola(offset, viewHeight / 4F);//偏移率
        if (rate < 0)
            rate = 0;

        float unselectedSize = minTextSize + (maxTextSize - minTextSize) * rate;
        unselectedPaint.setTextSize(unselectedSize);
        unselectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * rate));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + s * offset);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centers the glyphs on y instead of
        // placing the baseline there.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + s * i), x, baseline, unselectedPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off the event is refused, so onTouchEvent never runs and the wheel cannot
        // be dragged.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!measured)
            return;
        // Uses the same size and alpha curve as drawItem, with scrollOffset as the distance, so
        // the center item shrinks as it is dragged away.
        float rate = parabola(scrollOffset, viewHeight / 4F);//偏移率
        if (rate < 0)
            rate = 0;

        float selectedSize = minTextSize + (maxTextSize - minTextSize) * rate;
        selectedPaint.setTextSize(selectedSize);
        selectedPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * rate));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        if (data.size() > 0)
            canvas.drawText(data.get(selectedIndex), x, baseline, selectedPaint);


        // 画上方文字
        for (int i = 1; selectedIndex - i >= 0; i += 1) {
            // Every item up to the start of the list is drawn, at minimum size once past r; the
            // canvas clips those outside the view.
            drawItem(canvas, i, -1);
        }

        //画下方文字

        for (int i=1; selectedIndex+i<data.size(); i+=1) {
            drawItem(canvas, i, 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text sizes follow the measured height: maxTextSize is a ninth of it and minTextSize that
        // divided by 2.2, so 900 px gives 100 and about 45.5.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        float textSize = viewHeight / 9F;
        maxTextSize = textSize;
        minTextSize = maxTextSize / 2.2F;
        measured = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timer is null only after a detach, so a reattached view gets a new Timer and resumes
        // settling if it was left between rows.
        if (timer == null) {
            timer = new Timer();
            if (Math.abs(scrollOffset) >= 0.0001 && scrollTask == null) {
                scrollTask = new MyTimerTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the task and the timer so no ticks reach the handler while detached.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The method always returns true, so the view keeps receiving the MOVE and UP events of a
        // gesture it started.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settling so the finger takes over from the current offset.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }

                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                scrollOffset += dy;

                // Dragging down past half a row selects the previous item. In loop mode this is
                // always allowed and the last item is rotated to the front. Otherwise
                // selectedIndex drops, and at index 0 the move only redraws. The offset then loses
                // a full row so the wheel looks continuous: with a 145.5 px row, an offset of 80
                // becomes about -65.5.
                if (scrollOffset > minTextSize * 3.2F/2F) {
                    if (isLoop || selectedIndex != 0) {
                        if (!isLoop) {
                            selectedIndex--;
                        }
                        shiftDataForLoop();
                        scrollOffset = scrollOffset - minTextSize * 3.2F;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();
                        break;
                    }
                } else if (scrollOffset < -minTextSize * 3.2F/2F) {
                    // Dragging up past half a row selects the next item unless selectedIndex is
                    // already the last one, in either mode. In loop mode the first item is rotated
                    // to the end instead of the index moving.
                    if (selectedIndex != data.size() - 1) {
                        if (!isLoop) {
                            selectedIndex++;
                        }
                        if (isLoop) {
                            String temp = data.get(0);
                            data.remove(0);
                            data.add(temp);
                        }
                        scrollOffset = scrollOffset + minTextSize * 3.2F;
                    } else {
                        lastTouchY = event.getY();
                        invalidate();

                        break;
                    }
                }
                lastTouchY = event.getY();
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                // A release at rest only clears a tiny leftover. Otherwise any old task is
                // cancelled and a fresh one runs every 10 ms, with a new Timer if a detach removed
                // it.
                if (Math.abs(scrollOffset) < 0.0001) {
                    scrollOffset = 0;
                } else {
                    if (scrollTask != null) {
                        scrollTask.cancel();
                        scrollTask = null;
                    }
                    if (timer == null) {
                        timer = new Timer();
                    }
                    scrollTask = new MyTimerTask(handler);
                    timer.schedule(scrollTask, 0, 10);
                }

                break;
        }

        return true;
    }

    /**
     * Rotates the list one step, last item to the front; does nothing outside loop mode.
     */
    private void shiftDataForLoop() {
        if (isLoop) {
            String temp = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, temp);
        }
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setData(List<String> data) {
        // The list is kept by reference, so loop-mode rotations reorder the caller's list. The
        // first selection is a quarter of the way in, e.g. 12 items select index 3, and an empty
        // list gives 0.
        this.data = data;
        selectedIndex = data.size() / 4;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // In loop mode the list rotates until the chosen item sits at index size/2, leaving items
        // on both sides. With 12 items and selection 9, distance is 6 - 9 = -3, so the first item
        // moves to the end three times and index 9 becomes 6.
        if (isLoop) {
            int distance = data.size() / 2 - selectedIndex;


            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    if (isLoop) {
                        String temp = data.get(0);
                        data.remove(0);
                        data.add(temp);
                    }
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftDataForLoop();
                    selectedIndex++;
                }
            }

        }
        invalidate();
    }

    public void setSelected(String select) {
        // Selects the first item equal to the string. With no match nothing changes and no redraw
        // is requested.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(select)) {
                setSelected(i);
                break;
            }
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {

    }

    public interface OnSelectListener {

    }


}
