/*
 * Vertical list of PDF preview pages driven by the export view model. The constructor subscribes
 * to the page-list LiveData and pushes each new list into the inner adapter, which copies it and
 * rebinds every row. Each row is a PDFPreviewItemLayout wrapped in PDFPreviewViewHolder, bound
 * with the adapter's current config and VIP flag plus that page's sign objects. The setters store
 * a value on the adapter and trigger a full rebind, while restorePosition scrolls back to the view
 * model's current page and does a payload-only refresh.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.result.LifecycleDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class PDFPreviewRecyclerView extends RecyclerView {

    private PDFPreviewAdapter adapter;
    private PdfExportViewModel viewModel;
    private LifecycleDispatcher lifecycleOwner;
    private LinearLayoutManager layoutManager;

    public PDFPreviewRecyclerView(@NonNull Context context,
        PdfExportViewModel pdfExportViewModel,
        ExportRequest previewContext,
        LifecycleDispatcher owner) {
        super(context);
        viewModel = pdfExportViewModel;
        lifecycleOwner = owner;

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        // With no off-screen view cache, rows that scroll away go straight to the recycled pool,
        // so onViewRecycled reaches each item layout as soon as it leaves the screen.
        setItemViewCacheSize(0);
        adapter = new PDFPreviewAdapter(context, pdfExportViewModel, previewContext);
        setAdapter(adapter);

        pdfExportViewModel.getPageListLiveData().observe(lifecycleOwner, widgetVModels -> {
            // The size is read before setDataList replaces the list so it can be compared with the
            // new one. For example, going from 3 to 5 pages scrolls to position 3, the first added
            // page, while the first load (count 0) never scrolls.
            int count = adapter.getItemCount();
            adapter.setDataList(widgetVModels);
            if (count > 0 && widgetVModels.size() > count) {
                // 列表新增条目后，滚动到新增的位置
                layoutManager.scrollToPositionWithOffset(count, 0);
                layoutManager.setStackFromEnd(true);
            }
        });
    }

    public void setConfig(PDFSettingConfig config) {
        if (adapter != null) {
            adapter.setConfig(config);
            adapter.notifyDataSetChanged();
        }
    }

    public void restorePosition() {
        // Scrolls only when the saved page index lies inside the current list and there are at
        // least two pages; with one page, or a null or out-of-range index, the list stays where it
        // is.
        Integer lastPosition = viewModel.getCurrentPageLiveData().getValue();
        if (lastPosition != null && lastPosition >= 0 && lastPosition < adapter.getItemCount() && adapter.getItemCount() > 1) {
            layoutManager.scrollToPositionWithOffset(lastPosition, 0);
            layoutManager.setStackFromEnd(true);
        }
        // 带 payload 的局部刷新，不重新绑定配置和标题
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new Object());
    }

    public void setVip(boolean isVip) {
        if (adapter != null) {
            adapter.setVip(isVip);
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getFirstVisibleItem() {
        // findFirstVisibleItemPosition returns NO_POSITION when nothing is laid out, for example
        // with an empty list, and callers get 0 instead.
        int position = layoutManager.findFirstVisibleItemPosition();
        return position == RecyclerView.NO_POSITION ? 0 : position;
    }

    private static class PDFPreviewAdapter extends RecyclerView.Adapter {

        private final Context mContext;
        private boolean mIsVip;
        /**
         * The adapter's own list; setDataList copies the given elements into it, so later changes
         * to the caller's list do not reach the adapter until the next call.
         */
        private final List<PreviewItemModel> mWidgetVModels = new ArrayList<>();
        private final PdfExportViewModel mViewModel;
        private final ExportRequest mPreviewContext;
        private PDFSettingConfig mConfig;

        public PDFPreviewAdapter(Context context, PdfExportViewModel pdfExportViewModel, ExportRequest previewContext) {
            mContext = context;
            mViewModel = pdfExportViewModel;
            mPreviewContext = previewContext;
        }

        public void setConfig(PDFSettingConfig config) {
            this.mConfig = config;
        }

        @Override
        public int getItemCount() {
            return mWidgetVModels.size();
        }

        public void setVip(boolean isVip) {
            this.mIsVip = isVip;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PDFPreviewViewHolder viewHolder = (PDFPreviewViewHolder) holder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = mContext;
            // There is only one view type, so each holder gets a fresh item layout built from the
            // shared view model and export request.
            PDFPreviewItemLayout layout = new PDFPreviewItemLayout(mContext, mViewModel, mPreviewContext);
            PDFPreviewViewHolder holder = new PDFPreviewViewHolder(context, layout);
            return holder;
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // The item layout is told it was recycled before the holder is rebound to another
            // page.
            PDFPreviewViewHolder viewHolder = (PDFPreviewViewHolder) holder;
            super.onViewRecycled(viewHolder);
            View contentView = viewHolder.getContentView();
            if (contentView instanceof PDFPreviewItemLayout) {
                ((PDFPreviewItemLayout) contentView).onRecycled();
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setDataList(List<PreviewItemModel> dataList) {
            mWidgetVModels.clear();
            mWidgetVModels.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable List payloads) {
            PDFPreviewViewHolder viewHolder = (PDFPreviewViewHolder) holder;
            PreviewItemModel widgetVModel = mWidgetVModels.get(position);
            View contentView = viewHolder.getContentView();
            if (contentView instanceof PDFPreviewItemLayout) {
                PDFPreviewItemLayout itemLayout = (PDFPreviewItemLayout) contentView;
                if (payloads == null || payloads.size() == 0) {
                    itemLayout.setConfig(mConfig);
                    itemLayout.bindTitle(widgetVModel.getTitle(), position, getItemCount());
                    itemLayout.updatePageIndex(position, getItemCount());
                }
                boolean refreshLayout = false;
                ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Only the first and last rows get an extra margin; other positions are set
                    // back to none so a recycled row does not keep it.
                    if (position == 0) {
                        marginLayoutParams.topMargin = DimenUtil.dpToPxI(8f);
                        refreshLayout = true;
                    } else if (marginLayoutParams.topMargin != 0) {
                        marginLayoutParams.topMargin = 0;
                        refreshLayout = true;
                    }
                    // This is compared with the list size, so a one-page list gets both the 8dp
                    // top and the 14dp bottom margin on the same row.
                    if (position == mWidgetVModels.size() - 1) {
                        marginLayoutParams.bottomMargin = DimenUtil.dpToPxI(14f);
                        refreshLayout = true;
                    } else if (marginLayoutParams.bottomMargin != 0) {
                        marginLayoutParams.bottomMargin = 0;
                        refreshLayout = true;
                    }
                    // Layout params are pushed back only when a margin was written, which avoids
                    // requesting a layout on rows that already had zero margins.
                    if (refreshLayout) {
                        itemLayout.setLayoutParams(marginLayoutParams);
                    }
                }
                itemLayout.setVip(mIsVip);
                // Passes the current value of the page's LiveData, which is null if no sign
                // objects have been set for it.
                itemLayout.setSignObjects(widgetVModel.getPages().getValue());
            }
        }
    }
}
