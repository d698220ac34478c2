/*
 * Shows a smile-effect panel whose layout is inflated the first time it becomes visible. After
 * that it switches its icon, text and cancel group between smile and no-smile states. Models come
 * only from the first entry of smileGroups: index 0 is the compare target, and index 1 is applied
 * and reported to the SelectionCallback each time the panel is shown. The compare button swaps
 * between the current smile and model 0 and back again, notifying the EffectValueChangeListener at
 * the start and at the end. A model whose id is "origin" decides how the compare button looks.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.SmileGroup;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.certificate.adapter.FilterAdapter;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

// 智能证件照

public class AiFaceMenuView extends ConstraintLayout {

    private ConstraintLayout menuLayout;
    private Group cancelGroup;
    private ImageView smileIcon;
    private TextView smileText;
    private FilterAdapter.SelectionCallback listener;
    private BaseFilterMenuView.EffectValueChangeListener effectListener;
    private Drawable compareDrawable;
    private Drawable compareDrawableActive;
    private Drawable compareDrawableDisabled;
    private ImageView compareButton;
    private boolean compareOn;

    private ArrayList<SmileGroup> smileGroups = new ArrayList<>();
    /**
     * Mirrors the current model's isOrigin(); it starts true, so the no-smile state shows until a
     * model is set.
     */
    private boolean noSmile = true;
    private SmileModel currentSmile;
    /**
     * The smile that was in use when comparing began; a second compare click restores it.
     */
    private SmileModel originalSmile;

    public AiFaceMenuView(Context context) {
        this(context, null);
    }

    public AiFaceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 供点击监听类访问
    static FilterAdapter.SelectionCallback getListener(AiFaceMenuView view) {
        return view.listener;
    }

    static SmileModel getSmileModelAt(AiFaceMenuView view, int index) {
        return view.getSmileModel(index);
    }

    @Nullable
    private SmileModel getSmileModel(int index) {
        if (smileGroups == null || smileGroups.isEmpty()) {
            return null;
        }
        SmileGroup smileGroup = smileGroups.get(0);
        List<SmileModel> modelList = smileGroup.getModelList();
        if (modelList == null || modelList.isEmpty()) {
            return null;
        }
        return modelList.get(index);
    }

    private void updateCompareState() {
        // Null model: button disabled. "origin" while comparing: enabled with the active drawable.
        // "origin" otherwise: disabled. Any other id: enabled with the plain compare drawable.
        SmileModel curSmileModel = currentSmile;
        if (curSmileModel == null) {
            updateCompareButton(false, false);
        } else {
            if (TextUtils.equals(curSmileModel.getId(), "origin")) {
                if (compareOn) {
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
     * 根据是否有笑脸更新UI
     */
    private void updateSmileView() {
        // Uses the inflated child views, so it may run only after setVisibility has built the
        // layout.
        if (!noSmile) {
            cancelGroup.setVisibility(VISIBLE);
            smileText.setText(ResourceUtil.getString(R.string.AiFaceMenuView_55d8d43c));
            smileIcon.setImageResource(R.drawable.icon_camera_selfie_smile);
        } else {
            cancelGroup.setVisibility(GONE);
            smileText.setText(ResourceUtil.getString(R.string.AiFaceMenuView_03bab73d));
            smileIcon.setImageResource(R.drawable.icon_camera_selfie_nosmile);
        }
        // The button is refreshed before compareOn is cleared. For a model that is not "origin"
        // the button state ignores compareOn, so this order gives the same result.
        updateCompareState();
        // 选择非原图笑脸时退出对比状态
        if (currentSmile != null && !TextUtils.equals(currentSmile.getId(), "origin")) {
            compareOn = false;
        }
    }

    public void setSmileModel(SmileModel smileModel) {
        // Ignores a null model, an empty smileGroups and the model already current. The last check
        // compares references, so an equal but distinct object still updates.
        if (smileModel == null) {
            return;
        }
        if (smileGroups.isEmpty()) {
            return;
        }
        if (currentSmile == smileModel) {
            return;
        }

        currentSmile = smileModel;
        noSmile = smileModel.isOrigin();

        // Before inflation the model is only stored; the views pick it up when the layout is built
        // in setVisibility.
        if (menuLayout == null) {
            return;
        }
        updateSmileView();
    }

    public void updateCompareButton(boolean enabled, boolean isOrigin) {
        // compareButton exists only after inflation, so this needs the layout to be built first.
        compareButton.setEnabled(enabled);
        if (enabled) {
            compareButton.setImageDrawable(isOrigin ? compareDrawable : compareDrawableActive);
        } else {
            compareButton.setImageDrawable(compareDrawableDisabled);
        }
    }


    public void setEffectValueChangeListener(BaseFilterMenuView.EffectValueChangeListener listener) {
        this.effectListener = listener;
    }

    public void setListener(FilterAdapter.SelectionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs only when the panel goes from hidden to VISIBLE. The check happens before
        // super.setVisibility changes the current value, and re-showing a visible panel does
        // nothing here.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            if (menuLayout == null) {
                // Inflated once; menuLayout being non-null afterwards stops a second inflation.
                menuLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_face_filter, this, true);
                smileIcon = findViewById(R.id.imgv_smile);

                smileText = findViewById(R.id.tv_smile_info);
                smileText.setOnClickListener(new AiFaceSecondClickListener(this));

                TextView cancelText = findViewById(R.id.tv_cancel);
                cancelText.setOnClickListener(new AiFaceFirstClickListener(this));

                cancelGroup = findViewById(R.id.group_cancel);

                View mainView = findViewById(R.id.ll_face_ai);
                mainView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0f), -1));

                compareDrawable = ResourceUtil.getDrawable("camera_certificate_compare.png");
                compareDrawableActive = ResourceUtil.getDrawable("camera_compare_filter.png");
                compareDrawableDisabled = ResourceUtil.getDrawable("camera_certificate_compare_disable.png");
                compareButton = findViewById(R.id.imgv_compare);
                compareButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8.0f), Color.parseColor("#0C000000")));
                compareButton.setImageDrawable(compareDrawableDisabled);
                compareButton.setClickable(true);
                // Ignored entirely while no effect listener is set. On the first click compareOn
                // is set before switching to model 0, so updateSmileView clears it again if model
                // 0's id is not "origin".
                compareButton.setOnClickListener(v -> {
                    if (effectListener == null) {
                        return;
                    }
                    if (!compareOn) {
                        compareOn = true;
                        originalSmile = currentSmile;
                        SmileModel model = getSmileModel(0);
                        if (model != null) {
                            setSmileModel(model);
                            effectListener.onCompareStart(model);
                            updateCompareState();
                        }
                    } else {
                        compareOn = false;
                        // With no saved smile, comparing ends but nothing is restored or reported.
                        if (originalSmile != null) {
                            setSmileModel(originalSmile);
                            effectListener.onCompareEnd(originalSmile);
                            updateCompareState();
                        }
                    }
                });

                // Applies any model stored before inflation to the new views.
                updateSmileView();
            }

            // 每次面板展示重置为笑容效果
            SmileModel model = getSmileModel(1);
            if (model != null) {
                setSmileModel(model);
                if (listener != null) {
                    listener.onItemSelected(1, model);
                }
            }
        }
        super.setVisibility(visibility);
    }
}
