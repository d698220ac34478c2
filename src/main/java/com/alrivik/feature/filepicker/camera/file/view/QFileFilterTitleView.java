/*
 * Row of filter chips for a file list: an "all" chip keyed by the given filter string, followed by
 * the document types that filter covers. Each chip is a styled TextView stored in a map by its
 * key. selectType repaints the chips so that only the chosen key looks highlighted. A click
 * selects the chip first and then reports its key to the ResultCallback, if one is set. The
 * constructor starts with the filter itself selected, which is the "all" chip.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.file.ResultCallback;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QFileFilterTitleView extends LinearLayout {

    /**
     * Chip views by filter key, used by selectType to find the view to highlight; lookups use the
     * exact key string.
     */
    private final HashMap<String, TextView> buttons = new HashMap<>();

    /**
     * Ordered (key, label) pairs, one per chip in layout order; index 0 is always the "all" chip.
     */
    private final List<Pair<String, String>> filters = new ArrayList<>();

    private ResultCallback listener;

    /**
     * The first value is the key reported to the listener, the second is the chip text.
     */
    private static final List<Pair<String, String>> filterTypes = Arrays.asList(
            new Pair<>("PDF", "PDF"),
            new Pair<>("WORD", "Word"),
            new Pair<>("EXCEL", "Excel"),
            new Pair<>("PPT", "PPT")
    );

    /**
     * Key of the highlighted chip; null until the constructor's selectType call.
     */
    private String selectedType;

    public QFileFilterTitleView(Context context, @NonNull String filter) {
        super(context);
        Pair<String, String> firstPair = new Pair<>(filter, ResourceUtil.getString(R.string.sk_file_filter_type_all));
        filters.add(firstPair);
        // For filters other than ALL_DOC, a type is added when the filter contains its key as a
        // substring and is not that key itself, ignoring case, so "PDF_WORD" yields PDF and Word
        // chips.
        if (filter.equalsIgnoreCase("ALL_DOC")) {
            filters.addAll(filterTypes);
        } else {
            for (Pair<String, String> pair : filterTypes) {
                // Skipping the type equal to the filter keeps keys unique. For filter "PDF", the
                // first chip already uses key PDF with the "all" label, so a second PDF chip would
                // replace it in the buttons map.
                if (filter.toLowerCase().contains(pair.first.toLowerCase()) && !filter.equalsIgnoreCase(pair.first)) {
                    filters.add(pair);
                }
            }
        }
        for (Pair<String, String> pair : filters) {
            String type = pair.first;
            String title = pair.second;
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setTextSize(14f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            int statusHeight = ResourceUtil.statusHeight;
            textView.setPadding(DimenUtil.dpToPx(8.0F), 0, DimenUtil.dpToPx(8.0F), 0);
            textView.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(28.0F));
            lp.leftMargin = DimenUtil.dpToPx(4.0F);
            lp.rightMargin = DimenUtil.dpToPx(4.0F);
            addView(textView, lp);
            buttons.put(type, textView);
            // type is captured per chip, so each listener reports its own key. Selection is
            // updated before the callback runs, so the callback already sees the new highlight.
            textView.setOnClickListener(view -> {
                selectType(type);
                if (listener != null) {
                    listener.onResult(type);
                }
            });
        }
        // The filter string is the key of the first chip, so the initial selection is the "all"
        // chip.
        selectType(filter);
    }

    private void selectType(String type) {
        // Repainting is skipped when StringUtils2.equalsIgnoreCaseLength reports the key as equal
        // to the current selection, so clicking the selected chip again does not restyle anything.
        if (!StringUtils2.equalsIgnoreCaseLength(this.selectedType, type)) {
            this.selectedType = type;
            HashMap<String, TextView> buttonMap = this.buttons;
            // Every chip is first reset to dark text on a grey rounded background, then only the
            // chosen one is restyled, so at most one chip looks selected.
            for (TextView textView : buttonMap.values()) {
                textView.setTextColor(0xff192338);
                int statusHeight = ResourceUtil.statusHeight;
                int dimen = DimenUtil.dpToPx(8.0F);
                textView.setBackground(ResourceUtil.createRoundRectDrawable(dimen, dimen, dimen, dimen, 0xfff8f9fa));
            }
            TextView textView = buttonMap.get(type);
            // A key with no chip leaves every chip unselected, although it is still recorded as
            // selectedType.
            if (textView != null) {
                textView.setTextColor(0xff0d53ff);
                int statusHeight = ResourceUtil.statusHeight;
                int dimen = DimenUtil.dpToPx(8.0F);
                textView.setBackground(ResourceUtil.createRoundRectDrawable(dimen, dimen, dimen, dimen, ColorUtil.withAlpha(0.06F, 0xff0d53ff)));
            }
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
