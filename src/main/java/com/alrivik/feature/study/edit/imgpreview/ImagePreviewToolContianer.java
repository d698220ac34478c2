/*
 * Overlays two tool buttons on the image preview: a delete button at the top left that emits the
 * view model's deletePageEvent, and a hold-to-compare button at the top right. The whole container
 * stays invisible until setBounds gets a rectangle. After that, layoutButtons runs on every
 * setBounds and every measure pass and moves both buttons with translations into a box centred on
 * those bounds. The box is widened or heightened when needed so that both buttons and their
 * margins fit. resetZoom clears the bounds, which hides the container again until the next
 * setBounds.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

/**
 * 本原图查看，图层的删除，切换的相关按钮， 移动 相关的逻辑
 */
class ImagePreviewToolContianer extends FrameLayout {

    private final View compareButton;
    private final View deleteButton;
    /**
     * The last rectangle passed to setBounds, kept so that onMeasure can re-place the buttons;
     * null means the container is hidden.
     */
    private RectF bounds;

    /**
     * Four-int margin arrays in left, top, right, bottom order, allocated on first use and
     * refilled on every getter call; callers get the same array instance each time.
     */
    private int[] compareMargins;
    private int[] deleteMargins;
    private int[] switchMargins;

    public ImagePreviewToolContianer(Context context, CyleRioViewModel viewModel) {
        super(context);

        deleteButton = createToolButton(context,"edit_window_delete_page_icon.png",null);
        deleteButton.setOnClickListener(v -> viewModel.deletePageEvent.emit(null));
        LayoutParams deleteLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        addView(deleteButton, deleteLayoutParams);
        deleteButton.setVisibility(View.INVISIBLE);

        compareButton = createToolButton(context,"edit_window_origin_compare_icon.png", null);
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this button, so
        // compare mode stays on only while the finger is down. On UP or CANCEL the LiveData is set
        // back to false, and the listener's result becomes whatever performClick returns.
        compareButton.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                viewModel.getCompareLiveData().setValue(Boolean.TRUE);
            }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                viewModel.getCompareLiveData().setValue(Boolean.FALSE);
                return compareButton.performClick();
            }
            return true;
        });
        LayoutParams compareParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        compareParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(compareButton, compareParams);
        // The whole tool layer starts hidden and is shown only by setBounds with non-null bounds.
        setVisibility(View.INVISIBLE);

   }

    /**
     * Static entry points that toggle only the compare button's visibility and leave the delete
     * button and the container as they are.
     */
    public static void disableCompareButton(ImagePreviewToolContianer previewToolContianer) {
        previewToolContianer.hideCompareButtonOnDisable();
    }

    public static void enableCompareButton(ImagePreviewToolContianer previewToolContianer) {
        previewToolContianer.hideCompareButtonOnEnable();
    }

    private View createToolButton(Context context, String iconName,String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView icon = new ImageView(context);
        Drawable snifferIcon = ResourceUtil.getDrawableForDensity(iconName, 480);
        icon.setImageDrawable(snifferIcon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16F), DimenUtil.dpToPx(16F));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(icon,iconParams);

        if(!TextUtils.isEmpty(text)){
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtil.dpToPx(2F);
            params.rightMargin = DimenUtil.dpToPx(4F);
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setText(text);
            textView.setSingleLine();
            textView.setTextSize(12F);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView, params);
        }

        layout.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        int radius = DimenUtil.dpToPx(6F);
        Drawable gradientDrawable = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x40000000);
        layout.setBackgroundDrawable(gradientDrawable);
        return layout;
    }

    /**
     * Does nothing until this container has been measured and bounds exist, since the button sizes
     * it reads are only valid after a measure pass.
     */
    private void layoutButtons(RectF bounds) {
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && bounds != null) {
            int deleteButtonSpecWidth = getDeleteButtonMargin()[0];
            deleteButtonSpecWidth += deleteButton.getMeasuredWidth();
            deleteButtonSpecWidth += getDeleteButtonMargin()[2];

            int compareButtonSpecWidth = getCompareButtonMargin()[0];
            compareButtonSpecWidth += compareButton.getMeasuredWidth();
            compareButtonSpecWidth += getCompareButtonMargin()[2];


            // The buttons need room side by side, so the needed width is the delete button plus
            // its left and right margins, added to the same sum for the compare button; the needed
            // height uses only the delete button and its top and bottom margins.
            int buttonSpecWidth = deleteButtonSpecWidth + compareButtonSpecWidth;
            int buttonSpecHeight = getDeleteButtonMargin()[1];
            buttonSpecHeight += deleteButton.getMeasuredHeight();
            buttonSpecHeight += getDeleteButtonMargin()[3];

            // The bounds grow to at least the needed size around their own centre. For example, at
            // 3px per dp with 24px buttons, each side needs 42+24+42=108, so the box is 216 wide
            // and 108 high. Bounds of 100x40 centred at (200,300) then become (92,246,308,354),
            // which puts delete at (134,288) and compare's left edge at 308-24-42=242. The height
            // is truncated to an int, while the width stays a float.
            float resultWidth = Math.max(buttonSpecWidth, bounds.width());
            int resultHeight = (int) Math.max(buttonSpecHeight, bounds.height());

            RectF result = new RectF(
                    bounds.centerX() - resultWidth / 2f,
                    bounds.centerY() - resultHeight / 2f,
                    bounds.centerX() + resultWidth / 2f,
                    bounds.centerY() + resultHeight / 2f);

            // Translations are offsets from each button's laid-out position, so that position
            // (getLeft/getTop) is subtracted to land the button at an absolute point inside the
            // box.
            deleteButton.setTranslationX(result.left - deleteButton.getLeft() + getDeleteButtonMargin()[0]);
            deleteButton.setTranslationY(result.top - deleteButton.getTop() + getDeleteButtonMargin()[1]);

            // The compare button is aligned by its right edge: box right, minus its width, minus
            // its right margin.
            compareButton.setTranslationX(result.right - compareButton.getMeasuredWidth() - compareButton.getLeft() - getCompareButtonMargin()[2]);
            compareButton.setTranslationY(result.top - compareButton.getTop() + getCompareButtonMargin()[1]);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its measured size for the layout maths while
     * hidden.
     */
    private void hideCompareButtonOnDisable() {
        compareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Enabling the compare button shows it again.
     */
    private void hideCompareButtonOnEnable() {
        compareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Non-null bounds show the tools and place the buttons at once; null only hides them and
     * leaves the button translations as they were.
     */
    public void setBounds(RectF result) {
        bounds = result;
        if (bounds != null) {
            setVisibility(View.VISIBLE);
            layoutButtons(bounds);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    public int[] getCompareButtonMargin() {
        if (compareMargins == null) {
            compareMargins = new int[4];
        }
        int padding = ResourceUtil.sDensityDpi;
        compareMargins[0] = DimenUtil.dpToPx(14F);
        compareMargins[1] = DimenUtil.dpToPx(14F);
        compareMargins[2] = DimenUtil.dpToPx(14F);
        compareMargins[3] = DimenUtil.dpToPx(14F);
        return compareMargins;
    }

    public int[] getDeleteButtonMargin() {
        if (deleteMargins == null) {
            deleteMargins = new int[4];
        }
        int padding = ResourceUtil.sDensityDpi;
        deleteMargins[0] = DimenUtil.dpToPx(14F);
        deleteMargins[1] = DimenUtil.dpToPx(14F);
        deleteMargins[2] = DimenUtil.dpToPx(14F);
        deleteMargins[3] = DimenUtil.dpToPx(14F);
        return deleteMargins;
    }

    /**
     * Only the bottom entry is set, to 7dp; the other three stay at the 0 they got when the array
     * was created.
     */
    public int[] getSwitchButtonMargin() {
        if (switchMargins == null) {
            switchMargins = new int[4];
        }
        int padding = ResourceUtil.sDensityDpi;
        switchMargins[3] =DimenUtil.dpToPx(7F);
        return switchMargins;
    }

    /**
     * The image's zoom or selection was reset: the bounds the buttons were laid out for no longer
     * hold, so they are dropped and the tools hide until setBounds gets new ones.
     */
    public void resetZoom() {
        setBounds(null);
    }

    /**
     * Returns this container, so callers can add it to a parent as a plain View.
     */
    public View getView(){
        return this;
    }

    /**
     * Measuring can change this container's size and the buttons' measured sizes, so the buttons
     * are placed again with the stored bounds after every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutButtons(bounds);
    }
}
