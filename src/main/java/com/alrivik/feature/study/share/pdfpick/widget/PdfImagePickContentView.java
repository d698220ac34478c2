/*
 * Builds the image-pick screen: a header with the selected count and the total count, and a
 * two-column grid of numbered items below it. Selection state lives in the PickImageItem objects
 * held by the adapter, while the view model's select count and button state carry it to the rest
 * of the screen. Taps on cells go through PickSelectionClickListener, which recounts and updates
 * the view model. A button state whose second value is TRUE makes this view select all, clear all,
 * or select the first item. getSelectImagePathList reads the final choice back out of the adapter.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickParams;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class PdfImagePickContentView extends LinearLayout {

    private PdfImagePickAdapter adapter;
    private final PdfImagePickParams pickData;
    private final PdfImagePickViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Set by the first tap that reaches triggerSelectUt and never cleared, so the stats event is
     * sent at most once for each instance.
     */
    private boolean utReported;

    public PdfImagePickContentView(Context context,
                                   PdfImagePickParams pickData,
                                   PdfImagePickViewModel viewModel,
                                   LifecycleOwner lifecycleOwner) {
        super(context);
        this.lifecycleOwner = lifecycleOwner;
        this.pickData = pickData;
        this.viewModel = viewModel;
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView selectCountText = new TextView(getContext());
        selectCountText.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        selectCountText.setTextSize(14);
        selectCountText.setTypeface(null, Typeface.BOLD);
        selectCountText.setMinEms(3);
        header.addView(selectCountText, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView allCountText = new TextView(getContext());
        // The total is formatted once, from the number of paths supplied at construction, and is
        // never refreshed.
        allCountText.setText(String.format(ResourceUtil.getString(R.string.PdfImagePickContentView_d3a135d3), pickData.getImagePaths().size()));
        allCountText.setTextColor(ColorUtil.withAlpha(0.6f, Color.BLACK));
        allCountText.setTextSize(12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(3);
        header.addView(allCountText, params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(14);
        params.bottomMargin = DimenUtil.dpToPx(14);
        params.leftMargin = DimenUtil.dpToPx(20);
        addView(header, params);

        // Keeps the header's selected-count text in step with the view model; a null value leaves
        // the previous text in place.
        viewModel.getSelectCount().observe(lifecycleOwner, selectCount -> {
            if (selectCount == null) {
                return;
            }
            selectCountText.setText(String.format(ResourceUtil.getString(R.string.PdfImagePickContentView_7c198032), selectCount));
        });

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);
        // Labels are 1-based and follow path order, so three paths get indexes 1, 2 and 3.
        int index = 1;
        List<PickImageItem> pickImages = new ArrayList<>();
        for (String path : pickData.getImagePaths()) {
            pickImages.add(new PickImageItem(path, index++));
        }
        adapter = new PdfImagePickAdapter(pickImages);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(3);
        // Zero height with weight 1 lets the grid fill whatever height the header leaves.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        params.leftMargin = DimenUtil.dpToPx(10);
        params.rightMargin = DimenUtil.dpToPx(10);
        addView(recyclerView, params);

        this.viewModel.getButtonState().observe(this.lifecycleOwner, state -> {
            // Only states flagged TRUE drive bulk changes here; the click listener posts
            // FALSE-flagged states, so its own updates do not loop back and overwrite a manual
            // selection.
            if (state == null || state.second != Boolean.TRUE) {
                return;
            }
            Integer value = state.first;
            List<PickImageItem> items = adapter.getItems();
            int selectCount;
            // ENABLED selects every item and DISABLED clears every item; any other state marks
            // only the first item selected and reports a count of one.
            if (Objects.equals(value, PdfImagePickViewModel.STATE_ENABLED)) {
                for (PickImageItem pickImageItem : items) {
                    pickImageItem.setSelected(true);
                }
                selectCount = items.size();
            } else if (Objects.equals(value, PdfImagePickViewModel.STATE_DISABLED)) {
                for (PickImageItem pickImageItem : items) {
                    pickImageItem.setSelected(false);
                }
                selectCount = 0;
            } else {
                if (!items.isEmpty()) {
                    items.get(0).setSelected(true);
                }
                selectCount = 1;
            }
            // Every cell is rebound because any number of flags may have changed; the count is
            // then pushed so the header text updates.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            this.viewModel.getSelectCount().setValue(selectCount);
        });
        // The listener is attached last, after the adapter and both observers exist, since it
        // reads both of them.
        adapter.itemClickListener = new PickSelectionClickListener(this);
    }

    /**
     * Package-level accessors that give PickSelectionClickListener the adapter and view model
     * without making the fields public.
     */
    static PdfImagePickAdapter getAdapter(PdfImagePickContentView contentView) {
        return contentView.adapter;
    }

    static PdfImagePickViewModel getViewModel(PdfImagePickContentView contentView) {
        return contentView.viewModel;
    }

    // Reports the select event only once per view.
    static void triggerSelectUt(PdfImagePickContentView contentView) {
        if (contentView.utReported) {
            return;
        }
        // The flag is set before posting, so rapid taps made before the posted task runs do not
        // queue a second report.
        contentView.utReported = true;
        ThreadManager.post(2, () -> {
            final PdfImagePickParams params = contentView.pickData;
            PdfImagePickType type = params.getType();
            // IMAGE sources send the picture-click event and every other type sends the page-click
            // event; both carry the source id, an origin label chosen by isExternal, and the total
            // path count.
            if (type == PdfImagePickType.IMAGE) {
                ScanPdfStatHelper.sendPdfExtractPicClick("select",
                        params.getSourceId(),
                        params.isExternal() ? "external_pdf_tools" : "format_convert",
                        params.getImagePaths().size()
                );
            } else {
                ScanPdfStatHelper.sendPdfExtractPageClick("select",
                        params.getSourceId(),
                        params.isExternal() ? "external_pdf_tools" : "format_convert",
                        params.getImagePaths().size()
                );
            }
        });
    }

    /**
     * Returns the paths of the selected items in grid order, or an empty list when nothing is
     * selected.
     */
    public List<String> getSelectImagePathList() {
        List<PickImageItem> items = adapter.getItems();
        List<String> selectedImages = new ArrayList<>();
        for (PickImageItem pickImageItem : items) {
            if (pickImageItem.isSelected()) {
                selectedImages.add(pickImageItem.getPath());
            }
        }
        return selectedImages;
    }
}
