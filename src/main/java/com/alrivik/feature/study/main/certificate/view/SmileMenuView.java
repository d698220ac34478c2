/*
 * Shows a white rounded panel with a section seek bar for choosing a smile model, and a compare
 * button that switches to the first model of the group and back. The content is inflated lazily
 * the first time the view becomes visible. setGroups may run before or after that, and the seek
 * bar is sized from the first group once both groups and content exist. selectModel finds a model
 * by id and moves the bar to its index, and updateCompareState keeps the compare icon in step with
 * selectedModel and compareActive. The first selection is reported to the SelectionCallback once,
 * on first show.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.certificate.adapter.FilterAdapter;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.ModelGroup;
import com.alrivik.feature.study.main.certificate.model.SmileGroup;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

public class SmileMenuView extends ConstraintLayout {
    /**
     * 全部微笑的model集合
     */
    protected List<ModelGroup<SmileModel>> groups = new ArrayList<>();
    /**
     * 当前选中的微笑
     */
    protected SmileModel selectedModel;
    /**
     * 已选的微笑的所属分组
     */
    protected ModelGroup<SmileModel> selectedGroup;

    /**
     * Receives onCompareStart and onCompareEnd from the compare button; while it is null, clicks
     * on the button do nothing.
     */
    protected BaseFilterMenuView.EffectValueChangeListener effectListener;
    /**
     * Told the index and model of the first selection made in setVisibility; it may be null.
     */
    protected FilterAdapter.SelectionCallback listener;
    /**
     * Assigned only on first inflation; initSeekBar and selectModel both use it, so they must run
     * after the view has first become visible.
     */
    private SectionSeekBar seekBar;

    /**
     * 是否已完成首次展示时的选中
     */
    private boolean initialized = false;
    /**
     * 初始化的微笑model
     */
    private SmileModel initialModel;

    /**
     * Set once, on the first transition to VISIBLE; a non-null value means the views, listeners
     * and drawables below exist.
     */
    private View contentView;
    /**
     * Compare icons: on for a non-origin selection, off for the origin model while comparing, and
     * disabled otherwise.
     */
    private Drawable compareOnDrawable;
    private Drawable compareOffDrawable;
    private Drawable compareDisabledDrawable;
    private ImageView compareView;
    //是否处于【美丽对比】状态
    private boolean compareActive;
    //保存选中的微笑 用于切换到【美丽对比】功能前的微笑记录
    private SmileModel lastSelectedModel;

    public SmileMenuView(Context context) {
        this(context, null);
    }

    /**
     * No inflation happens here; all content is built lazily in setVisibility.
     */
    public SmileMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Nullable
    private SmileModel getModelFromFirstGroup(int pos) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        List<SmileModel> modeList = ((SmileGroup) groups.get(0)).getModelList();
        if (modeList != null && !modeList.isEmpty()) {
            return modeList.get(pos);
        }
        return null;

    }

    /**
     * Max is the size minus one, so each progress step is one model index: with 4 models the range
     * is 0 to 3. selectModel then moves the bar to that model's index, and the bar is shown even
     * when model is null.
     */
    private void initSeekBar(SmileModel model, ModelGroup<SmileModel> smileGroup) {
        if (smileGroup != null && smileGroup.getModelList() != null && !smileGroup.getModelList().isEmpty()) {
            seekBar.setMax(smileGroup.getModelList().size() - 1);
        }
        selectModel(model);
        seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * When disabled, the button shows the disabled icon whatever active is; when enabled, active
     * chooses between the on and off icons.
     */
    public void updateCompareButton(boolean enable, boolean active) {
        compareView.setEnabled(enable);
        if (enable) {
            compareView.setImageDrawable(active ? compareOnDrawable : compareOffDrawable);
        } else {
            compareView.setImageDrawable(compareDisabledDrawable);
        }
    }

    /**
     * Three cases. Nothing selected disables the button. The model with id "origin" keeps the
     * button enabled only while comparing, so compare mode can be left, and disables it otherwise.
     * Any other model enables the button with the on icon.
     */
    private void updateCompareState() {
        if (selectedModel == null) {
            updateCompareButton(false, false);
        } else {
            if (TextUtils.equals(selectedModel.getId(), "origin")) {
                if (compareActive) {
                    updateCompareButton(true, false);
                } else {
                    updateCompareButton(false, false);
                }
            } else {
                updateCompareButton(true, true);
            }
        }
    }

    /**
     * Static accessors that let other classes in this package read and change this view's private
     * state.
     */
    static void setCompareActive(SmileMenuView view, boolean active) {
        view.compareActive = active;
    }

    static SmileModel getModelAt(SmileMenuView view, int pos) {
        return view.getModelFromFirstGroup(pos);
    }

    static void refreshCompareState(SmileMenuView view) {
        view.updateCompareState();
    }

    public void setEffectValueChangeListener(BaseFilterMenuView.EffectValueChangeListener listener){
        this.effectListener = listener;
    }

    public void setListener(FilterAdapter.SelectionCallback listener){
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Work runs only on a transition to VISIBLE, so repeated VISIBLE calls neither inflate
        // again nor reselect.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            // Inflation and wiring happen once; later shows reuse the same views.
            if(contentView==null) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_smile_filter, this, true);
                // value is not used
                int state = ResourceUtil.sState;
                setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
                seekBar = findViewById(R.id.filter_seekbar);
                // Hidden until initSeekBar has set its range.
                seekBar.setVisibility(View.GONE);
                seekBar.setOnSectionSeekBarChangeListener(new SmileMenuSeekListener(this));
                compareOnDrawable = ResourceUtil.getDrawable("camera_certificate_compare.png");
                compareOffDrawable = ResourceUtil.getDrawable("camera_compare_filter.png");
                compareDisabledDrawable = ResourceUtil.getDrawable("camera_certificate_compare_disable.png");
                compareView = findViewById(R.id.imgv_compare);
                // Starts disabled until a selection lets updateCompareState decide.
                compareView.setImageDrawable(compareDisabledDrawable);
                compareView.setClickable(true);
                // Entering compare mode saves the current model and selects index 0 of the
                // selected group, which requires selectedGroup to be set. Leaving restores the
                // saved model; if nothing was saved, leaving only clears compareActive.
                compareView.setOnClickListener(v -> {
                    if (effectListener == null) {
                        return;
                    }
                    if (!compareActive) {
                        compareActive = true;
                        lastSelectedModel = selectedModel;
                        ModelGroup<SmileModel> smileModelModelGroup = selectedGroup;
                        SmileModel originModel = smileModelModelGroup.getModelList().get(0);
                        selectModel(originModel);
                        effectListener.onCompareStart(originModel);
                        // compareActive is already true at this point, so if index 0 has id
                        // "origin", the button stays enabled and is not disabled.
                        updateCompareState();
                    } else {
                        compareActive = false;
                        if (lastSelectedModel != null) {
                            selectModel(lastSelectedModel);
                            effectListener.onCompareEnd(lastSelectedModel);
                            updateCompareState();
                        }
                    }
                });
                updateCompareButton(false, false);
                // Groups given before inflation are applied here, because setGroups skipped the
                // seek bar while contentView was null.
                if (groups != null && groups.size() > 0) {
                    initSeekBar(initialModel, groups.get(0));
                }
            }
            SmileModel smileModel;
            // The default is a non-origin initialModel; otherwise it is index 1 of the first
            // group, which then needs at least two models.
            if (initialModel != null && !initialModel.isOrigin()) {
                smileModel = initialModel;
            } else {
                smileModel = getModelFromFirstGroup(1);
            }
            // initialized limits this first selection to once per view, even if the view is hidden
            // and shown again.
            if (smileModel != null && !initialized) {
                initialized = true;
                selectModel(smileModel);
                if (listener != null) {
                    if (selectedGroup != null && selectedGroup.getModelList() != null && !selectedGroup.getModelList().isEmpty()) {
                        List<SmileModel> smileModels = selectedGroup.getModelList();
                        // The index is looked up by equals in the group that selectModel matched.
                        // When the model is not found there the result is -1, and the callback is
                        // skipped.
                        int itemIndex = smileModels.indexOf(smileModel);
                        if (itemIndex >= 0 && itemIndex < smileModels.size()) {
                            listener.onItemSelected(itemIndex, smileModel);
                        }
                    }
                }
            }
        }
        // Visibility is applied only after the content and first selection are in place.
        super.setVisibility(visibility);
    }

    public void setGroups(List<SmileGroup> groups, SmileModel initialModel) {
        // Null or empty input is ignored and the current groups are kept.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // The elements are copied into this view's own list, so later changes to the caller's list
        // do not reach it.
        this.groups.clear();
        this.groups.addAll(groups);
        this.initialModel = initialModel;

        // Before inflation only the data is stored; setVisibility sets up the seek bar later.
        if (contentView == null) {
            return;
        }

        ModelGroup<SmileModel> filterModelModelGroup = this.groups.get(0);
        initSeekBar(this.initialModel, filterModelModelGroup);
    }

    /**
     * 选中与model id相同的微笑，并同步进度条
     */
    public void selectModel(SmileModel model) {
        // A null model, or an empty group list, leaves the selection unchanged.
        if (model == null) {
            return;
        }
        if (groups.isEmpty()) {
            return;
        }
        // When no id matches, position stays -1, the bar keeps its progress, and selectedModel and
        // selectedGroup keep their earlier values. On a match, selectedModel becomes the list's
        // own instance, not the argument.
        int position = -1;
        for (int i = 0; i < groups.size(); i++) {
            ModelGroup<SmileModel> modelModelGroup = groups.get(i);
            List<SmileModel> modelList = modelModelGroup.getModelList();
            if (modelList == null) {
                continue;
            }
            for (int j = 0; j < modelList.size(); j++) {
                SmileModel smileModel = modelList.get(j);
                if (TextUtils.equals(smileModel.getId(), model.getId())) {
                    selectedModel = smileModel;
                    selectedGroup = modelModelGroup;
                    position = j;
                    break;
                }
            }
            if (selectedGroup != null) {
                break;
            }
        }
        if (selectedModel != null && selectedGroup != null && position >= 0) {
            // The progress is the index inside the matched group.
            seekBar.setProgress(position);
        }
    }
}
