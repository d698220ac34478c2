package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bririlin.browser.R;
import com.alrivik.util.DimenUtil;

// 发布通用输入框
public class TitleEditContentView extends EditContentView {

    /**
     * Cached icon: replaced by any non-null right drawable passed to setCompoundDrawables,
     * cleared on detach and loaded again on attach.
     */
    private Drawable deleteDrawable;
    private Rect drawableBounds;

    public TitleEditContentView(Context context) {
        super(context);
        loadDeleteDrawable();
        updateClearIcon();
        addTextChangedListener(new TitleTextWatcher(this));
    }

    public void updateClearIcon() {
        // The icon shows unless the text is exactly empty, so a null text still gets the clear
        // icon.
        if (getText() == null || getText().toString().length() != 0) {
            this.setCompoundDrawables(null, null, deleteDrawable, null);
        } else {
            this.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (deleteDrawable == null) {
            loadDeleteDrawable();
        }
    }

    private void loadDeleteDrawable() {
        deleteDrawable = getResources().getDrawable(R.drawable.icon_qk_pub_edit_delete);
        deleteDrawable.setBounds(0, 0, DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
        drawableBounds = deleteDrawable.getBounds();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, onTouchEvent skips the clear zone because deleteDrawable is null, and
        // show calls pass null as the icon until onAttachedToWindow loads it again.
        deleteDrawable = null;
        drawableBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteDrawable != null && getCompoundDrawables()[2] != null
                && event.getAction() == MotionEvent.ACTION_UP) {
            drawableBounds = deleteDrawable.getBounds();
            // The clear zone is a band three icon-widths wide at the right edge, comparing view
            // X with getWidth. For example, a 24dp icon at density 3 is 72px, so the band
            // is 216px.
            if ((int)event.getX() > (getWidth() - drawableBounds.width() * 3)){
                // 删除
                this.setText("");
                // Turning UP into CANCEL ends the gesture in super without it being handled as a
                // normal tap release.
                event.setAction(MotionEvent.ACTION_CANCEL); // 取消本次触摸事件
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable hides the icon without dropping the cached one, so it can be shown
        // again later.
        if (right != null) {
            this.deleteDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setEditTextDrawableState(boolean show) {
        if (show && (getText() == null || getText().toString().length() != 0)) {
            this.setCompoundDrawables(null, null, deleteDrawable, null);
        } else {
            this.setCompoundDrawables(null, null, null, null);
        }
    }

}
