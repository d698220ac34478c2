/*
 * Backs a RecyclerView list of language names, each row a full-width frame with a centered, bold,
 * single-line label. The caller supplies the list through setItems and the highlighted entry
 * through setSelectedText, and either setter rebinds every row. On bind a row stores its string,
 * compares it with the selected text and then applies its theme, which gives only the selected row
 * a rounded background. A tap reports the row's stored string to the listener set by setListener.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter {

    public interface OnLanguageClickListener {
        void onLanguageClick(String language);
    }

    private OnLanguageClickListener listener;
    private List<String> items;
    private String selectedText;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnLanguageClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        // Keeps the caller's list reference as given; notifyDataSetChanged rebinds every row
        // because no diff is computed.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        // A selection change also rebinds all rows, so both the previously selected row and the
        // new one repaint.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder == null || !(viewHolder.itemView instanceof ItemView)) {
            return;
        }
        ItemView view = (ItemView) viewHolder.itemView;
        String text = null;
        // An out-of-range position leaves text null, which clears the label and never marks the
        // row selected, since equals(null) is false.
        if (i >= 0 && i < items.size()) {
            text = items.get(i);
        }
        view.setText(text);
        // Selection is recorded before applyTheme because applyTheme reads the dirty flag that
        // updateSelected sets.
        view.updateSelected(selectedText != null && selectedText.equals(text));
        view.applyTheme();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View itemView = new ItemView(context);
        int height = (int) ResourceUtil.convertDipToPixels(context, 30);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The listener is read at click time, so a listener set after rows exist still gets
        // clicks; the string sent is the one stored at the last bind.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLanguageClick(((ItemView) v).getText());
            }
        });
        return new ItemViewHolder(itemView);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        View view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

    }

    private static class ItemView extends FrameLayout {

        private TextView textView;
        // 记录存储的文本
        private String text;
        // 上次应用的文字颜色，用于判断主题是否变化
        private int textColor;
        // 是否被选中
        private boolean selected;
        // 选中状态变化后需要重新设置背景
        private boolean dirty;

        public ItemView(Context context) {
            super(context);
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.convertDipToPixels(getContext(), 12));
            textView.getPaint().setFakeBoldText(true);
            int height = (int) ResourceUtil.convertDipToPixels(getContext(), 30);
            // The label is fixed at 76 by 30 dp and centered, with 28 dp side margins inside the
            // full-width row.
            int width = (int) ResourceUtil.convertDipToPixels(getContext(), 76);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // 设置边距
            params.leftMargin = params.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 28);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            addView(textView, params);
        }

        public void applyTheme() {
            // Rebuilds colors and background only when isThemeChanged reports a difference from
            // the stored color or the selection flipped, so rebinding an unchanged row skips the
            // work.
            if (isThemeChanged() || dirty) {
                dirty = false;
                textColor = ResourceUtil.getColor("translate_btn_textcolor_trans");
                textView.setTextColor(textColor);
                int radius = (int) ResourceUtil.convertDipToPixels(getContext(), 15);
                int bgColor = ResourceUtil.getColor("translate_btn_bgcolor_trans");
                RoundRectDrawable drawable = new RoundRectDrawable(radius, bgColor);
                // The 15 dp radius is half the 30 dp label height, giving pill-shaped ends; only
                // the selected row shows it, and other rows get no background.
                if (selected) {
                    textView.setBackground(drawable);
                } else {
                    textView.setBackground(null);
                }
            }
        }
        public void updateSelected(boolean isSelected) {
            // dirty is set only on a real change: binding true twice sets it once, and the first
            // applyTheme clears it.
            if (isSelected != this.selected) {
                dirty = true;
            }
            this.selected = isSelected;
        }

        public String getText() {
            return this.text;
        }
        public boolean isThemeChanged() {
            return textColor != ResourceUtil.getColor("default_maintext_white");
        }

        public void setText(String text) {
            this.text = text;
            textView.setText(text);
        }

    }

}
