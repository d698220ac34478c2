/*
 * Supplies one rounded text cell per language code for the picker grid, showing the name looked up
 * in LanguageRepository. Tapping a cell posts its code to pickedLang. Each bind compares the
 * cell's code with the source or the target language, chosen by pickingSource, and calls one of
 * two hooks that do nothing here so subclasses can style the current choice.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

import app.translate2.LanguageRepository;

public class LangListAdapter extends BaseAdapter {
    private List<String> langs = new ArrayList<>();
    private LangViewModel viewModel;

    public LangListAdapter(LangViewModel viewModel) {
        this.viewModel = viewModel;
    }

    protected TextView createItemView(Context context) {
        TextView textView = new TextView(context);
        int density = ResourceUtil.screenDensity;
        int radius = DimenUtil.toPx(12);
        textView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ColorUtil.withAlpha(0.1f, 0xFFFFFF)));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(46)));
        return textView;
    }

    /**
     * The list is kept as given rather than copied, and the grid is told to rebind every cell.
     */
    public void setLangs(List<String> langs) {
        this.langs = langs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return langs.size();
    }

    @Override
    public Object getItem(int position) {
        return langs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hooks called on every bind, so a subclass that styles the selected cell must undo that
     * styling in onItemUnselected, because cells are recycled.
     */
    protected void onItemSelected(TextView textView) {}

    protected void onItemUnselected(TextView textView) {}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = createItemView(parent.getContext());
        } else {
            textView = (TextView) convertView;
        }
        // Set on every bind because a recycled cell may now show a different position.
        textView.setOnClickListener(v -> {
            viewModel.getPickedLang().postValue(langs.get(position));
        });
        textView.setText(LanguageRepository.getInstance().getNameByCode(langs.get(position)));
        String langCode;
        // Example: with pickingSource true, sourceLang "en" and the list ["zh", "en"], position 1
        // is selected and position 0 is not.
        if (Boolean.TRUE.equals(viewModel.getPickingSource().getValue())) {
            langCode = viewModel.getSourceLang().getValue();
        } else {
            langCode = viewModel.getTargetLang().getValue();
        }
        boolean selected = langCode.equals(langs.get(position));
        if (selected) {
            onItemSelected(textView);
        } else {
            onItemUnselected(textView);
        }
        return textView;
    }
}
