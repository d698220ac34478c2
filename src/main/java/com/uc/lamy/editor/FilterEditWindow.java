/*
 * Full-screen filter editor page with three parts: a title bar with back and finish controls, a
 * preview area supplied by GpuFilterPresenter, and a bottom strip with one FilterItemView per
 * FilterManager filter. The constructor ends by decoding the selected Image into a bitmap no wider
 * than 1080 pixels and correcting it for EXIF orientation. It hands that bitmap to the presenter
 * and renders one thumbnail per filter through GPUImage, and FilterPreviewCallback writes each
 * result into the strip by position. Tapping a strip item selects that filter. Finish either
 * reports the unchanged Image, or saves a new JPEG and updates the Image's paths and filter type
 * before notifying SelectorSessionManager under editId.
 */
package com.uc.lamy.editor;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ResourceUtils;
import preview.GpuFilterPresenter;
import com.bririlin.browser.R;
import com.uc.lamy.SelectorSessionManager;
import com.uc.lamy.base.BaseLamyPage;
import com.uc.lamy.base.ContextHolder;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import com.uc.lamy.selector.bean.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterEditWindow extends BaseLamyPage {
    private LinearLayout rootLayout;
    protected FrameLayout titleBar;
    protected ImageView backButton;
    protected TextView finishButton;

    private HorizontalScrollView filterScroll;
    LinearLayout filterList;

    /**
     * Always a GpuFilterPresenter, created in the constructor; every use casts it back to reach
     * the preview, image, filter and save calls.
     */
    FilterEditPresenter presenter;

    /**
     * The Image read from the arguments; SaveCallback rewrites its path, thumbnailPath and
     * filterType after a save.
     */
    Image image;

    /**
     * Session key read from the arguments; it registers the dismiss listener and addresses every
     * notifyImageChanged call.
     */
    final String editId;

    public FilterEditWindow(Context context, Bundle bundle, PageListener pageListener) {
        super(context, bundle, pageListener);
        editId = getArguments().getString("edit_id ");
        rootLayout = new LinearLayout(getContext());

        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleBar = new FrameLayout(getContext());
        FrameLayout.LayoutParams backParams;

        backButton = new ImageView(getContext());
        backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backParams.leftMargin = backParams.rightMargin = ResourceUtils.dipToPx(16);
        titleBar.addView(backButton, backParams);
        // Both buttons share one ClickListener, which tells them apart by comparing the clicked
        // view against these fields.
        backButton.setOnClickListener(clickListener);

        finishButton = new TextView(getContext());
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimensionPixelSize(R.dimen.commen_textsize_16dp));
        FrameLayout.LayoutParams setParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        setParams.rightMargin = ResourceUtils.dipToPx(16);
        titleBar.addView(finishButton, setParams);
        finishButton.setOnClickListener(clickListener);

        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.titlebar_height));
        rootLayout.addView(titleBar, titleBarParams);

        finishButton.setText(ResourceUtils.getStringById(R.string.filter_edit_finish));

        FilterRepository repository = FilterManager.getInstance().getRepository();
        // Must exist before its preview view is added below and before setImageData hands it the
        // decoded bitmap.
        presenter = new GpuFilterPresenter(context);

        RelativeLayout contentLayout = new RelativeLayout(context);//内容部分
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = ResourceUtils.dipToPx(8);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        filterScroll = new HorizontalScrollView(getContext());//滤镜部分
        // The strip's id lets the image area's ABOVE rule place the preview directly over the
        // strip, which is pinned to the parent's bottom.
        int id = 1002;
        filterScroll.setId(id);
        filterList = new LinearLayout(getContext());
        // getFilters builds a new list in a fixed order on each call; views are added in that
        // order, so child index i matches filter i in the thumbnail pass.
        List<FilterItem> filterItems = FilterManager.getInstance().getFilters(getContext());
        if (filterItems.size() > 0) {
            for (FilterItem filterItem : filterItems) {
                FilterItemView filterItemView = new FilterItemView(getContext());
                filterItemView.setFilterTitle(filterItem.getTitle());
                filterItemView.setFilterType(filterItem.getType());
                filterItemView.setOnClickListener(new FilterItemClickListener(this, filterItem, filterItemView));
                LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                filterList.addView(filterItemView, filterParams);
            }
        }
        filterScroll.addView(filterList);
        contentLayout.addView(filterScroll, contentParams);

        FrameLayout imageLayout = new FrameLayout(context);
        imageLayout.addView(((GpuFilterPresenter) presenter).getPreviewView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageParams.addRule(RelativeLayout.ABOVE, id);
        contentLayout.addView(imageLayout, imageParams);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentLayout, contentLayoutParams);

        // These resource-based colors are replaced below by the black background, black title bar
        // and white tint.
        if (backButton != null) {
            backButton.setImageDrawable(ResourceUtils.getDrawableByName("title_back"));
        }
        if (finishButton != null) {
            finishButton.setTextColor(ResourceUtils.getColorByName("humor_blue"));
        }

        if (titleBar != null) {
            titleBar.setBackgroundColor(ResourceUtils.getColorByName("defaultwindow_title_bg_color"));
        }

        setBackgroundColor(Color.BLACK);
        titleBar.setBackgroundColor(Color.BLACK);

        // LightingColorFilter(BLACK, WHITE) multiplies each RGB channel by zero and then adds 255,
        // so every pixel of the back icon becomes white and keeps its alpha.
        Drawable backButtonDrawable = ResourceUtils.getDrawableByName("title_back");
        if (backButtonDrawable != null) {
            backButtonDrawable.setColorFilter(
                    new LightingColorFilter(Color.BLACK, Color.WHITE));
        }
        // Replaces the untinted drawable set earlier with the white-tinted one.
        backButton.setImageDrawable(backButtonDrawable);
        finishButton.setTextColor(Color.WHITE);

        // Runs last because setImageData needs both the presenter and the populated filterList,
        // for thumbnails and for selection.
        Image image = getArguments().getParcelable("selected_images");
        setImageData(image);
        // editListener is registered under editId, so a dismiss of that session calls
        // setFullScreen(true) on this page.
        SelectorSessionManager.getInstance().addCloseListener(editId, editListener);
    }

    private SelectorSessionManager.DismissListener editListener = new SelectorSessionManager.DismissListener() {
        @Override
        public void onDismiss() {
            setFullScreen(true);
        }
    };

    /**
     * Crops the top-left square of the preview bitmap and scales it into a square of
     * filter_item_width pixels, then asks GPUImage to render it once per filter.
     * FilterPreviewCallback puts each result into the strip item at the same index and falls back
     * to this unfiltered square when a result is null.
     */
    private void setFilterPreViewData(Bitmap filterPreViewIcon) {
        // RGB_565 has no alpha and uses two bytes per pixel.
        Bitmap filterViewIcon = Bitmap.createBitmap(
                ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_width),
                ResourceUtils.getDimensionPixelSize(R.dimen.filter_item_width),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(filterViewIcon);
        Rect src = new Rect();
        // Example: a 1080x810 preview gives min 810, so src is the 810x810 top-left square, which
        // is scaled into the thumbnail; the rightmost 270 columns are dropped.
        int min = Math.min(filterPreViewIcon.getWidth(),
                filterPreViewIcon.getHeight());
        src.set(0, 0, min, min);
        Rect dest = new Rect();
        dest.set(0, 0, filterViewIcon.getWidth(),
                filterViewIcon.getHeight());
        canvas.drawBitmap(filterPreViewIcon, src, dest, new Paint());
        FilterManager manager = FilterManager.getInstance();
        // A fresh list in the same order as the strip items, so GPUImage result i belongs to child
        // i.
        List<FilterItem> filters = manager.getFilters(getContext());

        ThumbnailTarget target = new ThumbnailTarget(this, filterViewIcon);

        DefaultFilterRepository repository = (DefaultFilterRepository) manager.getRepository();
        ArrayList<GPUImageFilter> gpuFilters = new ArrayList<>();
        for (FilterItem filter : filters) {
            // createGpuFilter returns Object, so each FilterItem must return a GPUImageFilter for
            // this cast to hold.
            gpuFilters.add((GPUImageFilter) filter.createGpuFilter());
        }
        GPUImage.getBitmapForMultipleFilters(filterViewIcon, gpuFilters, new FilterPreviewCallback(repository, target));
    }

    /**
     * Decodes image.originPath to at most 1080 pixels wide, applies the EXIF orientation, and
     * gives the result to the presenter and to the thumbnail pass. If decoding, scaling or
     * transforming leaves no bitmap, it returns without touching the preview. It then restores a
     * previously chosen filter when image.filterType is above 0.
     */
    private void setImageData(Image image) {
        this.image = image;
        String path = image.originPath;
        Bitmap filterPreviewBitmap = null;
        Bitmap originPreviewBitmap = null;
        try {
            int originMaxImageSize = 1080;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions; the second decode reuses the same options
            // with inJustDecodeBounds cleared.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            final int width = options.outWidth;
            // Images up to 1080 pixels wide are decoded at full size, whatever their height.
            if (width <= originMaxImageSize) {
                originPreviewBitmap = BitmapFactory.decodeFile(path, options);
            } else {
                final int height = options.outHeight;
                // Keeps the aspect ratio at a width of 1080. Example: 4000x3000 gives
                // 3000*1080/4000 = 810.
                final int scaledHeight = (height * originMaxImageSize) / width;
                int inSampleSize = 1;
                if (width > originMaxImageSize || height > scaledHeight) {
                    final int halfWidth = width / 2;
                    final int halfHeight = height / 2;
                    // Doubles the sample size while half the image, divided by the current size,
                    // still exceeds both targets. For 4000x3000 the halves are 2000 and 1500. At 1
                    // both exceed 1080 and 810, so the size becomes 2. At 2, 1000 is not above
                    // 1080, so the decode uses 2 and yields about 2000x1500.
                    while ((halfWidth / inSampleSize) > originMaxImageSize
                            && (halfHeight / inSampleSize) > scaledHeight) {
                        inSampleSize *= 2;
                    }
                }

                options.inSampleSize = inSampleSize;
                Bitmap tmp = BitmapFactory.decodeFile(path, options);
                if (tmp != null) {
                    Bitmap scaled = null;
                    try {
                        // Final exact resize to 1080 wide; if it throws, including out of memory,
                        // the sampled bitmap is kept instead.
                        scaled = Bitmap.createScaledBitmap(tmp, originMaxImageSize, scaledHeight, true);
                    } catch (Throwable e) {
                        scaled = null;
                    }
                    originPreviewBitmap = (scaled != null)? scaled : tmp;
                    // createScaledBitmap can return its input when no resize is needed, so tmp is
                    // recycled only when a distinct bitmap replaced it.
                    if (originPreviewBitmap != tmp) {
                        tmp.recycle();
                    }
                }
            }

            if (originPreviewBitmap != null) {
                // If EXIF cannot be read the value stays UNDEFINED, which matches no case, so the
                // bitmap is used as decoded.
                int orientation = ExifInterface.ORIENTATION_UNDEFINED;
                try {
                    orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    // Ignore
                }
                int rotate = 0;
                boolean invertX = false;
                // Maps each EXIF orientation to a horizontal mirror, a clockwise rotation, or
                // both; NORMAL and unknown values leave both unset.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        invertX = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        invertX = true;
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        invertX = true;
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        invertX = true;
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }

                if (rotate != 0 || invertX) {
                    Matrix transform = new Matrix();
                    // postScale then postRotate applies the mirror before the rotation; TRANSPOSE,
                    // for example, becomes a mirror followed by 270 degrees.
                    if (invertX) {
                        transform.postScale(-1, 1);
                    }
                    if (rotate != 0) {
                        transform.postRotate(rotate);
                    }

                    Bitmap transformed = null;
                    int bitmapWidth = originPreviewBitmap.getWidth();
                    int bitmapHeight = originPreviewBitmap.getHeight();
                    // A zero width or height skips createBitmap and leaves transformed null.
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        try {
                            transformed = Bitmap.createBitmap(originPreviewBitmap, 0, 0, bitmapWidth, bitmapHeight, transform, true);
                        } catch (Throwable e) {
                            transformed = null;
                        }
                    }
                    // The untransformed bitmap is recycled either way, so a failed transform
                    // leaves null and the method returns early.
                    originPreviewBitmap.recycle();
                    originPreviewBitmap = transformed;
                }
            }

            // Reached only when no OutOfMemoryError was thrown; such an error anywhere above
            // leaves filterPreviewBitmap null.
            filterPreviewBitmap = originPreviewBitmap;
        } catch (OutOfMemoryError e) {
            // Fail without crashing
        }
        if (filterPreviewBitmap == null) {
            return;
        }

        // Width over height, for example 1080/810 ≈ 1.333 for a 4000x3000 source.
        float imageRatio = (float) filterPreviewBitmap.getWidth() / (float) filterPreviewBitmap.getHeight();
        ((GpuFilterPresenter)presenter).setImageRatio(imageRatio);

        ((GpuFilterPresenter)presenter).setImage(filterPreviewBitmap);
        // Thumbnails are built from the same oriented bitmap the preview shows.
        setFilterPreViewData(filterPreviewBitmap);
        // Type 0 is OriginalFilter, so only a stored non-original filter is reselected here.
        if (image.filterType > 0) {
            List<FilterItem> filters = FilterManager.getInstance().getFilters(ContextHolder.getContext());
            FilterItem selectedFilter = null;
            // getFilters returns new objects, so the match is by type rather than identity; if
            // nothing matches, null goes to selectFilter.
            for (FilterItem filter : filters) {
                int type = filter.getType();
                if (type == image.filterType) {
                    selectedFilter = filter;
                    break;
                }
            }
            selectFilter(selectedFilter);
            // Clears every item first, so only views whose type matches the Image end up selected.
            for (int i = 0; i < filterList.getChildCount(); i++) {
                filterList.getChildAt(i).setSelected(false);
            }
            for (int i = 0; i < filterList.getChildCount(); i++) {
                FilterItemView filterItemView = (FilterItemView) filterList.getChildAt(i);
                if (image.filterType == filterItemView.getFilterType()) {
                    filterItemView.setSelected(true);
                }
            }
        }
    }

    /**
     * Forwards the item, which may be null when called from setImageData, to the presenter; item
     * highlighting is left to the callers.
     */
    public void selectFilter(FilterItem item) {
        ((GpuFilterPresenter) presenter).setFilter(item);
    }

    // Receives the filtered thumbnails; the placeholder is shown for a filter that gave no result
    static class ThumbnailTarget implements ResultCallback<Bitmap> {
        final FilterEditWindow window;
        /**
         * The unfiltered square thumbnail built in setFilterPreViewData.
         */
        final Bitmap placeholder;

        ThumbnailTarget(FilterEditWindow window, Bitmap placeholder) {
            this.window = window;
            this.placeholder = placeholder;
        }
    }

    /**
     * One listener serves the back and finish buttons and reaches the window through its field.
     */
    private ClickListener clickListener = new ClickListener(this);
    static class ClickListener implements View.OnClickListener {
        final FilterEditWindow window;
        ClickListener(FilterEditWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(final View view) {
            FilterEditWindow window = this.window;
            // Back makes the same setFullScreen(true) call as the session dismiss listener.
            if (view == window.backButton) {
                window.setFullScreen(true);
            } else if (view == window.finishButton) {
                // When the presenter's current type equals the type stored on the Image, nothing
                // is rendered and the Image is reported with its existing paths.
                if ((window.image.filterType == ((GpuFilterPresenter) window.presenter).getFilterType())) { //没修改过滤镜
                    SelectorSessionManager.getInstance().notifyImageChanged(window.editId, window.image);
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(window.getContext(), R.style.ProgressDialogTheme);
                    progressDialog.setTitle(ResourceUtils.getStringById(R.string.filter_editing_title));
                    progressDialog.setMessage(ResourceUtils.getStringById(R.string.filter_editing_msg));
                    // Outside touches do not close the dialog; SaveCallback dismisses it once the
                    // save reports back.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // The name carries the current time in milliseconds, as
                    // lamy_filter_<millis>.jpg, so saves made in different milliseconds get
                    // distinct names.
                    String fileName = "lamy_filter_" + System.currentTimeMillis() + ".jpg";
                    // The callback receives this listener rather than the window and reaches the
                    // window through the listener's field.
                    OnImageSavedListener imageSavedListener = new SaveCallback(this, fileName, progressDialog);
                    ((GpuFilterPresenter) window.presenter).saveImage(fileName, imageSavedListener);
                }
            }
        }
    }
    
    /**
     * Completion handler for a filtered save: it points the window's Image at the new file,
     * records the applied filter type, notifies the session and closes the progress dialog.
     */
    static class SaveCallback implements OnImageSavedListener {
        final ClickListener clickListener;
        final String fileName;
        final ProgressDialog dialog;

        SaveCallback(ClickListener listener, String fileName, ProgressDialog dialog) {
            this.clickListener = listener;
            this.fileName = fileName;
            this.dialog = dialog;
        }

        @Override
        public void onImageSaved(Uri uri, Bitmap filtered) {
            // The path is rebuilt from the public Pictures directory plus the chosen file name;
            // the Uri and bitmap passed in are not read.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            clickListener.window.image.path = file.toString() + "/" + fileName;
            // The saved file also serves as the thumbnail.
            clickListener.window.image.thumbnailPath = clickListener.window.image.path;
            clickListener.window.image.filterType = ((GpuFilterPresenter) clickListener.window.presenter).getFilterType();
            // The Image fields are updated before this call, so session listeners see the new path
            // and filter type; the dialog is closed last.
            SelectorSessionManager.getInstance().notifyImageChanged(clickListener.window.editId, clickListener.window.image);
            dialog.dismiss();
        }
    }
}
