/*
 * Builds a filter panel with a horizontal filter list, a strength seek bar, a number label and
 * compare buttons. Each effect's strength is kept in effectValues by effect type on a 0–100 scale.
 * Selecting an effect, through selectEffect or a tap in the list, sets currentEffectType and moves
 * the bar and label to the stored value. The seek bar and touch listeners reach this view's
 * private state only through the static accessors below. progressRunnable stays null until
 * setEffectValueChangeListener is called.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import density.DensityUtil;
import app.certificate.adapter.FilterListAdapter;

import java.util.HashMap;
import java.util.List;

public class FilterEffectMenuView extends ConstraintLayout {

    private SeekBar seekBar;
    private ImageView compareOriginView;
    private ImageView compareNewView;
    /**
     * Built in setEffectValueChangeListener with the seek bar's max at that moment; it keeps that
     * max even if the bar's max changes later.
     */
    private UpdateProgressRunnable progressRunnable;
    private EffectValueListener effectValueListener;
    private FilterListAdapter.FilterSelectListener filterListener;
    private Drawable seekThumb;
    private Drawable seekThumbDisabled;
    /**
     * "origin" is the one type whose selection through selectEffect disables the seek bar; it is
     * also the starting selection.
     */
    private String currentEffectType = "origin";
    private TextView valueText;
    /**
     * Holds the effect that was active when compare mode was switched on, so a second tap on the
     * compare button can restore it.
     */
    private String savedEffectType;
    private FilterListAdapter filterAdapter;
    private Handler handler;
    /**
     * Maps effect type to strength in whole percent, for example an mFilterValue of 0.35 is stored
     * as 35.
     */
    private HashMap<String, Integer> effectValues = new HashMap<>();
    private boolean notifyImmediately = false;
    /**
     * True while the compare button has swapped the current effect for "origin"; it drives which
     * compare icon updateCompareState shows.
     */
    private boolean compareActive = false;
    private Drawable compareDrawable;
    private Drawable compareFilterDrawable;
    private Drawable compareDisabledDrawable;

    private static final int SEEKBAR_COLOR = Color.parseColor("#535EFF");
    private static final int SEEKBAR_LAYER_COLOR = Color.parseColor("#222222");
    /**
     * refreshSeekBar sets this to true before moving the bar and never resets it itself; the seek
     * listener reads and writes it through isUpdatingProgress and setUpdatingProgress.
     */
    private boolean updatingProgress;

    public FilterEffectMenuView(@NonNull Context context) {
        this(context, null);
    }

    public FilterEffectMenuView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // This overridable method runs during construction, before any subclass field
        // initialisers, so an override should return a constant.
        boolean compareAsFilter = isCompareEnabled();
        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_filter_menu_meltabex, this, true);

        View itemBg = findViewById(R.id.item_bg);
        int themeMode = ResourceUtil.themeMode;
        itemBg.setBackground(new RoundRectDrawable(DensityUtil.dp(16.0F), -1));
        valueText = findViewById(R.id.tv_effect_value);

        seekThumb = getContext().getResources().getDrawable(R.drawable.camera_selfie_seekbar_thumb);
        seekThumbDisabled = getContext().getResources().getDrawable(R.drawable.camera_selfie_seekbar_thumb_disable);
        seekBar = findViewById(R.id.seek_bar_effect);
        compareOriginView = findViewById(R.id.iv_compare_origin);
        compareNewView = findViewById(R.id.iv_compare_origin_new);

        compareDrawable = ResourceUtil.getDrawableByName("camera_certificate_compare.png");
        compareDisabledDrawable = ResourceUtil.getDrawableByName("camera_certificate_compare_disable.png");
        compareFilterDrawable = ResourceUtil.loadDrawable("camera_compare_filter.png");

        // In compare mode the label, bar and old compare button are hidden and the new compare
        // button is shown; INVISIBLE keeps their space in the layout.
        if (compareAsFilter) {
            valueText.setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);
            compareOriginView.setVisibility(View.INVISIBLE);
            compareNewView.setVisibility(View.VISIBLE);
        }

        seekBar.setOnSeekBarChangeListener(new FilterEffectSeekListener(this));

        compareOriginView.setImageDrawable(compareDrawable);
        compareOriginView.setClickable(true);
        compareOriginView.setOnTouchListener(new FilterEffectTouchListener(this));

        compareNewView.setImageDrawable(compareDrawable);
        compareNewView.setClickable(true);
        // Each tap toggles between "origin" and the effect saved on the previous tap, and reports
        // the resulting effect to filterListener.
        compareNewView.setOnClickListener(v -> {
            // Taps do nothing until an effect value listener has been set.
            if (effectValueListener == null) {
                return;
            }
            if (!compareActive) {
                compareActive = true;
                savedEffectType = currentEffectType;
                // After this, the type is "origin" and compareActive is true, so
                // updateCompareState leaves the button enabled with the filter icon.
                selectEffect("origin");
                updateCompareState();
                if (filterListener != null) {
                    // findEffectByType yields the adapter position and effect; when the type is
                    // not in the list, no callback is made.
                    final Pair<Integer, FilterEffect> pair = filterAdapter.findEffectByType("origin");
                    if (pair != null) {
                        filterListener.onEffectSelected(pair.first, pair.second);
                    }
                }
            } else {
                compareActive = false;
                if (savedEffectType != null) {
                    selectEffect(savedEffectType);
                    updateCompareState();
                    if (filterListener != null) {
                        final Pair<Integer, FilterEffect> pair = filterAdapter.findEffectByType(savedEffectType);
                        if (pair != null) {
                            filterListener.onEffectSelected(pair.first, pair.second);
                        }
                    }
                }
            }
        });

        filterAdapter = new FilterListAdapter();
        RecyclerView recyclerView = findViewById(R.id.rv_filter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(filterAdapter);
        // Starts disabled to match the initial "origin" selection.
        setSeekbarEnable(false);
    }

    // Accessors used by the seek bar and touch listeners.
    static SeekBar getSeekBar(FilterEffectMenuView view) {
        return view.seekBar;
    }

    static String getCurrentEffectType(FilterEffectMenuView view) {
        return view.currentEffectType;
    }

    static void setUpdatingProgress(FilterEffectMenuView view, boolean updatingProgress) {
        view.updatingProgress = updatingProgress;
    }

    /**
     * Copies the current effect's stored value into the label; the label is unchanged when the
     * type has no entry.
     */
    static void showCurrentValue(FilterEffectMenuView view) {
        Integer value = view.effectValues.get(view.currentEffectType);
        if (value != null) {
            view.valueText.setText(String.valueOf(value));
        }
    }

    static EffectValueListener getEffectValueListener(FilterEffectMenuView view) {
        return view.effectValueListener;
    }

    /**
     * Returns the live map itself, so callers' writes change the values refreshSeekBar reads.
     */
    static HashMap getEffectValues(FilterEffectMenuView view) {
        return view.effectValues;
    }

    static Handler getProgressHandler(FilterEffectMenuView view) {
        return view.handler;
    }

    static boolean isNotifyImmediately(FilterEffectMenuView view) {
        return view.notifyImmediately;
    }

    static boolean isUpdatingProgress(FilterEffectMenuView view) {
        return view.updatingProgress;
    }

    static UpdateProgressRunnable getProgressRunnable(FilterEffectMenuView view) {
        return view.progressRunnable;
    }

    /**
     * Subclasses return true to switch the panel into compare-button mode.
     */
    protected boolean isCompareEnabled() {
        return false;
    }

    /**
     * A null model is ignored. Values are added to the map and not cleared, so types from an
     * earlier model stay. A later effect with the same type overwrites an earlier one. The int
     * cast truncates rather than rounds.
     */
    public void setEffects(CertificateModel model, String effectName) {
        if (model == null) {
            return;
        }
        List<FilterEffect> effects = model.getFilterEffects();
        for (FilterEffect effect : effects) {
            effectValues.put(effect.mType, (int) (effect.mFilterValue * 100.0F));
        }
        // The list is set before selectEffect so that selectByType can find the requested type.
        filterAdapter.setDataList(effects);
        selectEffect(effectName);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty type is ignored. Otherwise the type is marked in the adapter, the bar and
     * label are refreshed, and the bar is enabled unless the type is "origin".
     */
    public void selectEffect(String effectType) {
        if (TextUtils.isEmpty(effectType)) {
            return;
        }
        filterAdapter.selectByType(effectType);
        this.currentEffectType = effectType;
        refreshSeekBar();
        setSeekbarEnable(!TextUtils.equals(effectType, "origin"));
        filterAdapter.notifyDataSetChanged();
    }

    public void setEffectValueChangeListener(EffectValueListener effectValueChangeListener) {
        this.effectValueListener = effectValueChangeListener;
        // Reading seekBar.getMax() here fixes the scale the runnable uses to turn progress back
        // into percent.
        progressRunnable = new UpdateProgressRunnable(effectValueChangeListener, seekBar.getMax());
    }

    public void setFilterListener(FilterListAdapter.FilterSelectListener listener) {
        this.filterListener = listener;
        // Unlike selectEffect, a tap in the list does not call setSeekbarEnable.
        // updateCompareState runs before compareActive is cleared, but any non-"origin" type lands
        // in its last branch regardless.
        filterAdapter.setListener((pos, effect) -> {
            this.currentEffectType = effect.mType;
            refreshSeekBar();
            updateCompareState();
            if (!TextUtils.equals(currentEffectType, "origin")) {
                compareActive = false;
            }
            if (filterListener != null) {
                filterListener.onEffectSelected(pos, effect);
            }
        });
    }

    public void setNotifyProgressImmediately(boolean notify) {
        this.notifyImmediately = notify;
    }

    /**
     * Scales the stored percent to the bar's range: 35 with a max of 100 gives progress 35, and
     * with a max of 200 gives 70. With no stored value, the bar and label keep their old state.
     */
    private void refreshSeekBar() {
        updatingProgress = true;
        Integer value = effectValues.get(currentEffectType);
        if (value != null) {
            valueText.setText(String.valueOf(value));
        }
        value = effectValues.get(currentEffectType);
        if (value != null) {
            seekBar.setProgress((int) (value / 100.0f * seekBar.getMax()));
        }
    }

    /**
     * Three states: "origin" without compare gives a disabled button, "origin" during compare
     * gives the enabled filter icon, and any other type gives the enabled compare icon.
     */
    private void updateCompareState() {
        if (TextUtils.equals(currentEffectType, "origin") && !compareActive) {
            updateCompareButton(false, false);
        } else if (TextUtils.equals(currentEffectType, "origin") && compareActive) {
            updateCompareButton(true, false);
        } else {
            updateCompareButton(true, true);
        }
    }

    private void updateCompareButton(boolean enable, boolean active) {
        compareNewView.setEnabled(enable);
        if (enable) {
            compareNewView.setImageDrawable(active ? compareDrawable : compareFilterDrawable);
        } else {
            compareNewView.setImageDrawable(compareDisabledDrawable);
        }
    }

    /**
     * Touches the label colour, the bar, its thumb and compareOriginView, but not compareNewView,
     * which updateCompareState manages.
     */
    public void setSeekbarEnable(boolean enable) {
        valueText.setTextColor(Color.parseColor(enable
                ? "#FF222222"
                : "#FFEFEFEF"));
        seekBar.setEnabled(enable);
        seekBar.setThumb(enable ? seekThumb : seekThumbDisabled);
        compareOriginView.setEnabled(enable);
        compareOriginView.setImageDrawable(enable ? compareDrawable : compareDisabledDrawable);
    }

    public interface EffectValueListener {
        void onEffectValueChanged(int mode, int value);

        void onTouchStart();

        void onTouchEnd();
    }

    /**
     * Reports the last stored progress as a percent with mode 1. For example, progress 70 with max
     * 200 gives 70*100/200 = 35. Integer division truncates, and max must be nonzero.
     */
    static class UpdateProgressRunnable implements Runnable {
        EffectValueListener listener;
        /**
         * Written from outside before the runnable runs; run reads whatever value was last stored.
         */
        int progress;
        int max;

        public UpdateProgressRunnable(EffectValueListener listener, int max) {
            this.listener = listener;
            this.max = max;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onEffectValueChanged(1, progress * 100 / max);
            }
        }
    }

}
