package com.alrivik.feature.study.main.certificate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.license.edit.LicenseCardEditData;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel;
import com.alrivik.feature.study.main.license.edit.LicenseImageUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.certificate.adapter.LicenseEditTask;
import app.support.MainThreadExecutor;
import app.sysinfo.DimenUtil;
import certificate.beauty.PageSelectListener;
import certificate.beauty.PagerScrollListener;

/**
 * Pager of the license edit window: one item per A4 sheet of the typeset card, the card pages
 * pasted on it as the mode lays them out (LicenseImageUtils.computeLayoutPoints) with the watermark
 * over them. The sheets are composed off the UI thread (refreshPagesAsync) and shown once done.
 * A tap on a page of a sheet posts its sheet (row) and slot (column) to the view model's state;
 * the selected page gets a frame and, when it is the only one selected, the tip bar above it.
 */
public class LicenseEditAdapter extends RecyclerView.Adapter<LicenseEditAdapter.SheetHolder> {

    /** Width of a composed sheet in px; the height follows the A4 ratio (210 x 297). */
    private static final int SHEET_WIDTH = 720;
    private static final int SHEET_HEIGHT = SHEET_WIDTH * 297 / 210;

    private final RecyclerView recyclerView;
    private final PageSelectListener pageSelectListener;
    private LicenseCardEditViewModel viewModel;
    private LicenseCardEditData card;
    /** The composed sheets shown; replaced as a whole when a refresh completes. */
    private List<Bitmap> sheets = new ArrayList<>();
    /** Layout points (4 fractions per slot) of the shown sheets. */
    private float[] layoutPoints;
    private int slotsPerPage = 1;
    private ListenableFuture<SheetResult> future;
    private final UpdateTask updateTask = new UpdateTask();

    public LicenseEditAdapter(RecyclerView recyclerView, PageSelectListener pageSelectListener) {
        this.recyclerView = recyclerView;
        this.pageSelectListener = pageSelectListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new PagerScrollListener(snapHelper, pageSelectListener));
        recyclerView.setAdapter(this);
    }

    public void bindViewModel(LicenseCardEditViewModel viewModel) {
        this.viewModel = viewModel;
        if (card == null && viewModel != null) {
            card = viewModel.getCard();
        }
    }

    public void setCardData(LicenseCardEditData card) {
        this.card = card;
    }

    /** The refresh for the current card and mode; execute starts it and runs the callback after. */
    public UpdateTask getUpdateTask() {
        return updateTask;
    }

    /** The last started refresh; null before the first. */
    public ListenableFuture<SheetResult> getFuture() {
        return future;
    }

    /**
     * Composes all sheets of the current card again on a worker thread. When done, the pager shows
     * them (on the main thread) before the listeners the caller adds run.
     */
    public ListenableFuture<SheetResult> refreshPagesAsync() {
        final LicenseCardEditData data = card != null ? card : (viewModel != null ? viewModel.getCard() : null);
        future = CallbackToFutureAdapter.getFuture(completer -> {
            ThreadManager.execute(() -> {
                try {
                    completer.set(composeSheets(data));
                } catch (Throwable t) {
                    completer.setException(t);
                }
            });
            return "LicenseEditAdapter.refreshPages";
        });
        new LicenseEditTask(this).run();
        return future;
    }

    /** Shows the sheets of a completed refresh; a failed one leaves the pager as it was. */
    public static void onFutureCompleted(LicenseEditAdapter adapter) {
        SheetResult result;
        if (adapter.future == null || !adapter.future.isDone()) {
            return;
        }
        try {
            result = adapter.future.get();
        } catch (Exception e) {
            return;
        }
        if (result == null) {
            return;
        }
        adapter.sheets = result.sheets;
        adapter.layoutPoints = result.layoutPoints;
        adapter.slotsPerPage = result.slotsPerPage;
        adapter.notifyDataSetChanged();
    }

    /** Takes a tip container out of its sheet (LicenseEditCleanupTask). */
    public static void removeView(LicenseEditAdapter adapter, FrameLayout container) {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    public static LicenseCardEditViewModel getViewModel(LicenseEditAdapter adapter) {
        return adapter.viewModel;
    }

    private static SheetResult composeSheets(LicenseCardEditData data) {
        SheetResult result = new SheetResult();
        if (data == null) {
            return result;
        }
        SparseArray<LicenseCardEditData.LicensePageInfo> pages = data.getPages();
        int slots = LicenseImageUtils.getSlotsPerPage(data);
        int pageCount = LicenseImageUtils.getPageCount(data);
        float[] points = LicenseImageUtils.computeLayoutPoints(data, data.getMode());
        // The watermark text is kept as the card's source url (see renameCard).
        String watermarkText = data.getSourceUrl();
        Bitmap watermark = TextUtils.isEmpty(watermarkText) ? null : LicenseImageUtils.createTextWatermark(watermarkText);
        for (int sheet = 0; sheet < pageCount; sheet++) {
            List<android.util.Pair<Bitmap, float[]>> placed = new ArrayList<>();
            for (int slot = 0; slot < slots; slot++) {
                int index = sheet * slots + slot;
                LicenseCardEditData.LicensePageInfo page = pages.get(index);
                if (page == null || points == null || points.length < slot * 4 + 4) {
                    continue;
                }
                Bitmap bitmap = page.loadBitmap();
                if (bitmap == null) {
                    continue;
                }
                placed.add(new android.util.Pair<>(bitmap, new float[]{
                        points[slot * 4], points[slot * 4 + 1], points[slot * 4 + 2], points[slot * 4 + 3]}));
            }
            result.sheets.add(LicenseImageUtils.composeLicenseSheet(watermark, SHEET_WIDTH, SHEET_HEIGHT, placed));
        }
        result.layoutPoints = points;
        result.slotsPerPage = slots;
        return result;
    }

    @NonNull
    @Override
    public SheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tip bar of a page in the top row stands above the sheet.
        root.setClipChildren(false);
        SheetLayout sheetLayout = new SheetLayout(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        int margin = DimenUtil.dpToPx(16);
        params.setMargins(margin, margin + DimenUtil.dpToPx(30), margin, margin);
        root.addView(sheetLayout, params);
        return new SheetHolder(root, sheetLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull SheetHolder holder, int position) {
        SheetLayout sheetLayout = holder.sheetLayout;
        sheetLayout.removeAllViews();
        ImageView sheetView = new ImageView(sheetLayout.getContext());
        sheetView.setScaleType(ImageView.ScaleType.FIT_XY);
        sheetView.setImageBitmap(sheets.get(position));
        sheetLayout.addSlotView(sheetView, new float[]{0, 0, 1, 1});
        LicenseCardEditData data = card != null ? card : (viewModel != null ? viewModel.getCard() : null);
        if (data == null || layoutPoints == null) {
            return;
        }
        List<Integer> selected = viewModel != null && viewModel.getSelectedPages() != null
                ? viewModel.getSelectedPages() : Collections.emptyList();
        for (int slot = 0; slot < slotsPerPage && layoutPoints.length >= slot * 4 + 4; slot++) {
            int index = position * slotsPerPage + slot;
            if (index >= data.getPages().size()) {
                break;
            }
            float[] rect = new float[]{layoutPoints[slot * 4], layoutPoints[slot * 4 + 1],
                    layoutPoints[slot * 4 + 2], layoutPoints[slot * 4 + 3]};
            View slotView = new View(sheetLayout.getContext());
            if (selected.contains(index)) {
                GradientDrawable frame = new GradientDrawable();
                frame.setColor(Color.TRANSPARENT);
                frame.setStroke(DimenUtil.dpToPx(2), Color.parseColor("#0D53FF"));
                slotView.setBackground(frame);
            }
            final int column = slot;
            slotView.setOnClickListener(v -> {
                if (viewModel == null) {
                    return;
                }
                LicenseCardEditViewModel.EditState state = new LicenseCardEditViewModel.EditState();
                state.row = holder.getAdapterPosition();
                state.column = column;
                state.indexOnly = false;
                viewModel.getStateLive().setValue(state);
            });
            sheetLayout.addSlotView(slotView, rect);
            // The tip bar (crop, rotate, replace) stands above the page when it is the only
            // selected one.
            if (selected.size() == 1 && selected.get(0) == index && viewModel != null) {
                LicenseEditTipView tipView = new LicenseEditTipView(sheetLayout.getContext(), viewModel, index);
                sheetLayout.addTipView(tipView, rect);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sheets.size();
    }

    /** Result of one refresh: the composed sheets and the layout they were composed with. */
    public static class SheetResult {
        public final List<Bitmap> sheets = new ArrayList<>();
        public float[] layoutPoints;
        public int slotsPerPage = 1;
    }

    /** The refresh as a task: execute starts a refresh and runs the callback on the executor after it. */
    public class UpdateTask {
        public void execute(Runnable callback, Executor executor) {
            refreshPagesAsync().addListener(callback, executor != null ? executor : MainThreadExecutor.getInstance());
        }
    }

    static class SheetHolder extends RecyclerView.ViewHolder {
        final SheetLayout sheetLayout;

        SheetHolder(@NonNull View itemView, SheetLayout sheetLayout) {
            super(itemView);
            this.sheetLayout = sheetLayout;
        }
    }

    /**
     * Keeps the A4 ratio inside the room it gets and lays its children out by fractions of the
     * sheet ({left, top, width, height}); a tip view stands 30dp above its page, centred on it.
     */
    static class SheetLayout extends FrameLayout {
        private static final String TAG_TIP = "tip";

        SheetLayout(Context context) {
            super(context);
            setClipChildren(false);
        }

        void addSlotView(View view, float[] rect) {
            view.setTag(rect);
            addView(view);
        }

        void addTipView(View view, float[] rect) {
            view.setTag(rect);
            view.setContentDescription(TAG_TIP);
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The largest A4 sheet that fits in the given room.
            if (width * 297 > height * 210 && height > 0) {
                width = height * 210 / 297;
            } else {
                height = width * 297 / 210;
            }
            setMeasuredDimension(width, height);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float[] rect = (float[]) child.getTag();
                if (TAG_TIP.contentEquals(String.valueOf(child.getContentDescription()))) {
                    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(DimenUtil.dpToPx(30), MeasureSpec.EXACTLY));
                } else {
                    child.measure(MeasureSpec.makeMeasureSpec((int) (width * rect[2]), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (height * rect[3]), MeasureSpec.EXACTLY));
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float[] rect = (float[]) child.getTag();
                int left = (int) (width * rect[0]);
                int top = (int) (height * rect[1]);
                if (TAG_TIP.contentEquals(String.valueOf(child.getContentDescription()))) {
                    int centerX = left + (int) (width * rect[2] / 2);
                    left = centerX - child.getMeasuredWidth() / 2;
                    top = top - child.getMeasuredHeight();
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
