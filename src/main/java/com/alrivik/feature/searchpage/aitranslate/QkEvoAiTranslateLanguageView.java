/*
 * A card view with a title above a vertical language list backed by LanguageAdapter. It keeps the
 * last language the adapter reported, from a tap or from setData or resetSelection, and passes
 * each report to an outside listener. Theme colors are applied once at construction and again on
 * each onThemeChanged.
 */
package com.alrivik.feature.searchpage.aitranslate;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.searchpage.cms.AiTranslateData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class QkEvoAiTranslateLanguageView extends FrameLayout implements ThemeChangeListener {

    /**
     * Built in a field initializer, which runs after super(context), so getContext() is already
     * set.
     */
    private LinearLayout container = new LinearLayout(getContext());
    private TextView titleView;
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private AiTranslateData.LanguageData selectedLanguage;
    private LanguageAdapter.OnLanguageSelectListener selectListener;

    public QkEvoAiTranslateLanguageView(@NonNull Context context) {
        super(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT for both sides.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(container, layoutParams);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView = new TextView(getContext());
        // dpToPx gives pixels, so the size unit is PX to keep the text at 12 dp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
        titleLayoutParams.topMargin = DimenUtil.dpToPx(16);
        container.addView(titleView, titleLayoutParams);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        LinearLayout.LayoutParams recyclerViewLayoutParams =
                new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        recyclerViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        recyclerViewLayoutParams.topMargin = DimenUtil.dpToPx(10);
        recyclerViewLayoutParams.bottomMargin = DimenUtil.dpToPx(10);
        container.addView(recyclerView, recyclerViewLayoutParams);

        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);

        // Installed before any data arrives, so the report from setData or resetSelection reaches
        // selectedLanguage.
        adapter.setSelectListener((languageData, position, fromUser) -> {
            selectedLanguage = languageData;
            if (selectListener != null) {
                selectListener.onLanguageSelected(languageData, position, fromUser);
            }
        });
        // Applies the first colors, since no theme event has fired yet.
        onThemeChanged();
    }

    public void resetSelection() {
        // With a non-empty list this reports the first language to the listeners, then redraws
        // every chip.
        adapter.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }

    public AiTranslateData.LanguageData getCurrentSelectLanguage() {
        // Null until the adapter first reports a language.
        return selectedLanguage;
    }

    @Override
    public void onThemeChanged() {
        container.setBackground(
                ResourceUtil.createStrokeRoundRectDrawable(
                        ResourceUtil.getColorWithAlpha("Line_OnPage", 1.0f),
                        1,
                        ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f),
                        ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f),
                        DimenUtil.dpToPx(12)
                )
        );
        titleView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
    }

    /**
     * Keeps the current selected index; an index past the end of a shorter list falls back to 0.
     */
    public void setData(List<AiTranslateData.LanguageData> languageDataList) {
        adapter.setLanguages(languageDataList);
        // setLanguages reports the selection first; this call then redraws the list.
        adapter.notifyDataSetChanged();
    }

    public void setSelectChangeListener(LanguageAdapter.OnLanguageSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setTitle(String str) {
        titleView.setText(str);
    }
}
