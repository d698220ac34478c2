/*
 * Lists icon options in a RecyclerView, and only page number style and page direction items change
 * the shared PDFSettingConfigStore. A tap on a page number item first goes through a
 * network-required VIP check and is selected only when that check succeeds. Other items are
 * selected at once. selectItem then clears every selection, marks the item, saves its int value by
 * configType and rebinds all rows.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.ui.toast.ToastManager;

import java.util.List;

public class PDFSettingVerticalAdapter extends RecyclerView.Adapter {

    private List<PDFSettingVerticalItem> items;

    private PDFSettingConfigStore settingStore;

    private PDFSettingParams statInfo;


    public PDFSettingVerticalAdapter(List<PDFSettingVerticalItem> items, PDFSettingConfigStore store, PDFSettingParams statInfo) {
        this.items = items;
        this.settingStore = store;
        this.statInfo = statInfo;
    }

    static class VerticalItemViewHolder extends RecyclerView.ViewHolder {

        PDFSettingVerticalItemView itemView;

        public VerticalItemViewHolder(PDFSettingVerticalItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context cxt = parent.getContext();
        PDFSettingVerticalItemView itemView = new PDFSettingVerticalItemView(cxt);
        return new VerticalItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VerticalItemViewHolder) {
            PDFSettingVerticalItemView itemView = ((VerticalItemViewHolder) holder).itemView;
            PDFSettingVerticalItem item = items.get(position);
            if (item != null) {
                itemView.bind(item.normalIcon, item.selectedIcon, item.label);
                itemView.setSelected(item.selected);
                itemView.setOnClickListener(v -> onItemClick(this, item, v));
            }
        }
    }

    /**
     * The click reports below run right after the VIP check is started rather than in its
     * callback, so a page number click is reported whatever the check returns.
     */
    public static void onItemClick(PDFSettingVerticalAdapter adapter, PDFSettingVerticalItem item, View v) {
        /*
         * 页码样式，需要校验vip权限，其它样式不需要校验权限
         */
        if (item.configType == PDFSettingConfig.ConfigType.PAGE_NUM_STYLE) {
            CameraSVIPHelper.Builder2 builder = new CameraSVIPHelper.Builder2("pdf_setting");
            builder.setRequireNetwork(true);
            // 校验vip权限保存设置通过的监听器
            builder.build().checkAndOpenPurchase("camera_pdf_pagenumber", "PDF", null, checkResult -> {
                // Only success selects the item; a network error shows a toast, and any other
                // failure leaves both the selection and the store unchanged.
                if (checkResult.isSuccess()) {
                    // vip权限校验通过则选中item
                    adapter.selectItem(item);
                } else if (checkResult.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                    // 网络异常则提示错误
                    ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
                }
            });
        } else {
            // Items of any other configType are selected without a check, including those that
            // selectItem does not save.
            adapter.selectItem(item);
        }

        // 上报页码样式点击
        if (item.configType == PDFSettingConfig.ConfigType.PAGE_NUM_STYLE) {
            // item.value is the page number style int, which PDFSettingStats maps to page_numb
            // text.
            PDFSettingStats.reportPageNumClick(adapter.statInfo, item.value);
        }

        // 上报PDF方向点击事件
        if (item.configType == PDFSettingConfig.ConfigType.PAGE_DIRECTION) {
            PDFSettingStats.reportOriClick(adapter.statInfo, item.value);
        }
    }

    /**
     * Selection is single across the whole list: every item is cleared before the tapped one is
     * marked.
     */
    private void selectItem(PDFSettingVerticalItem item) {
        for (PDFSettingVerticalItem settingItem : items) {
            settingItem.selected = false;
        }
        item.selected = true;

        // Only these two types reach the store; for any other type just the highlight moves. E.g.
        // a direction item with value 2 stores direction 2, which is reported as "hengxiang".
        if (item.configType == PDFSettingConfig.ConfigType.PAGE_NUM_STYLE) {
            // 保存页码样式
            settingStore.setPageNumStyle(item.value);
        } else if (item.configType == PDFSettingConfig.ConfigType.PAGE_DIRECTION) {
            // 保存PDF方向
            settingStore.setDirection(item.value);
        }
        // Rebinds all rows so the previously selected row gets setSelected(false) applied.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
