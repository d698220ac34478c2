/*
 * Backs a list of language chips, holding the languages and one selected index. Selection goes out
 * through OnLanguageSelectListener: setLanguages and setSelectedIndex report with fromUser false,
 * and a tap reports with fromUser true. A tap stores the new index and re-binds every item with
 * payload 1, so only colors change and the size set on a full bind stays. setLanguages and
 * setSelectedIndex do not redraw; callers notify afterwards.
 */
package com.alrivik.feature.searchpage.aitranslate;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.AiTranslateData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtils;

import org.jetbrains.annotations.NotNull;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setLanguages may replace this with null, which getItemCount treats as zero items.
     */
    private List<AiTranslateData.LanguageData> languages = new ArrayList<>();

    public LanguageAdapter() {
        // Ids are positions, so an id follows the slot, not the language in it.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return languages != null ? languages.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports the language at the current selected index with fromUser false; an index past the
     * end of a shorter list falls back to the first language.
     */
    public void setLanguages(List<AiTranslateData.LanguageData> languages) {
        this.languages = languages;
        // A null or empty list leaves selectedIndex as is and reports nothing.
        if (this.languages != null && selectedIndex >= this.languages.size()) {
            selectedIndex = 0;
        }
        if (listener != null) {
            if (!CollectionUtils.isEmpty(this.languages)) {
                listener.onLanguageSelected(this.languages.get(selectedIndex), selectedIndex, false);
            }
        }
    }

    private OnLanguageSelectListener listener;

    public void setSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by binding, which picks the highlighted chip, and the click handler, which updates
     * it.
     */
    private int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        // The index goes straight to get on a non-empty list, so it must lie within the list.
        this.selectedIndex = selectedIndex;
        if (listener != null) {
            if (!CollectionUtils.isEmpty(this.languages)) {
                listener.onLanguageSelected(this.languages.get(selectedIndex), selectedIndex, false);
            }
        }
    }

    /**
     * Left empty because the payload overload below does all binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_translate_item, parent, false);
        LanguageViewHolder languageViewHolder = new LanguageViewHolder(view);
        return languageViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
        int index = selectedIndex;
        // A position past the end or a null entry shows empty text.
        String languageName = (this.languages.size() > position && this.languages.get(position) != null) ? this.languages.get(position).langName : "";
        languageViewHolder.position = position;
        languageViewHolder.textView.setText(languageName);
        // The selected chip gets white text on a blue rounded background; the others get black
        // text and no background.
        if (index == position) {
            languageViewHolder.textView.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
            languageViewHolder.textView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), ResourceUtil.getColor("Button_Blue")));
        } else {
            languageViewHolder.textView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f));
            languageViewHolder.textView.setBackground(null);
        }
        // The cast expects the first payload to be an Integer; a full bind fixes each chip at 78
        // by 32 dp with 16 dp side margins.
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) { //payload为1的情况下，不需要再次设置这个大小
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(DimenUtil.dpToPx(78), DimenUtil.dpToPx(32));
            lp.leftMargin = DimenUtil.dpToPx(16);
            lp.rightMargin = DimenUtil.dpToPx(16);
            holder.itemView.setLayoutParams(lp);
        }
        languageViewHolder.textView.setOnClickListener(v -> {
            // Reads the holder's position field, which each bind refreshes, so a recycled holder
            // reports its current slot.
            selectedIndex = languageViewHolder.position;
            if (getItemCount() > 0) {
                for (int i = 0; i < getItemCount(); i++) {
                    // Every item is re-bound because the previously selected index is not kept.
                    notifyItemChanged(i, 1);
                }
            }
            if (listener != null) {
                listener.onLanguageSelected(languages.get(selectedIndex), languageViewHolder.position, true);
            }
        });
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the superclass itemView.
         */
        public View itemView;
        public TextView textView;
        /**
         * Adapter position from the latest bind, read by the click handler.
         */
        public int position;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.search_page_ai_translate_tv);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
        }
    }

    public interface OnLanguageSelectListener {
        void onLanguageSelected(AiTranslateData.LanguageData languageData, int position, boolean fromUser);
    }
}
