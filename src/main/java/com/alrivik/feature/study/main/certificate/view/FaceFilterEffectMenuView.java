/*
 * Shows a white rounded panel with two tabs, makeup and contour. Each tab has its own horizontal
 * RecyclerView and FaceBeautyAdapter, stacked in the same place, and only one list is visible at a
 * time. The visible list decides how the shared dotted level bar, the compare button and slider
 * levels act: makeup changes reach the FaceBeautyListener through onModelSelected, and contour
 * changes through onModelChanged. Levels map to the bar as level/3, so level 3 fills it. The
 * compare button swaps the current choice for the "origin" item (makeup) or a zero-level copy
 * (contour) and back, using a per-tab flag and backup model. Adapter selections, bar changes and
 * compare presses reach the caller only after setListener.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.certificate.adapter.FaceBeautyAdapter;
import certificate.beauty.FaceBeautyListener;
import app.camera.stat.CertificateStats;
import app.util5.StringUtils2;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.commonui.DottedProgressBar;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.ui.resource.ResourceUtil;

public class FaceFilterEffectMenuView extends FrameLayout {

    private TextView makeUpTab;
    private TextView contourTab;
    private DottedProgressBar levelProgressBar;

    private RecyclerView makeUpList;
    private RecyclerView contourList;
    private ImageView backgroundView;
    /**
     * True while a compare press has swapped makeup to the origin item; cleared by the next press
     * or by the user picking an item.
     */
    private boolean makeUpOriginActive = false;
    /**
     * Contour counterpart; cleared by a second compare press, an item pick, or a contour level
     * change in applyLevel.
     */
    private boolean contourOriginActive = false;
    private FaceBeautyAdapter makeUpAdapter;
    private FaceBeautyAdapter contourAdapter;
    private FaceBeautyListener filterListener;
    private ImageView compareButton;

    /**
     * makeUpBackupModel keeps the adapter's own selected object, while contourBackupModel keeps a
     * clone; each is restored on the second compare press.
     */
    private FaceBeautyModel makeUpBackupModel;
    private FaceBeautyModel contourBackupModel;

    /**
     * Sent only with makeup selection stats; contour stats pass null in its place.
     */
    private String defaultFilterType;

    /**
     * Makeup tab: colors itself dark and the other tab at 40% black, swaps the lists, and syncs
     * the bar to the selected model. The bar is hidden when that model's id matches "origin". The
     * compare button is then shown and its icon refreshed.
     */
    public FaceFilterEffectMenuView(Context context) {
        super(context);
        initViews();
        makeUpTab.setOnClickListener(v -> {
            makeUpTab.setTextColor(0xff222222);
            contourTab.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
            makeUpList.setVisibility(View.VISIBLE);
            contourList.setVisibility(View.GONE);
            FaceBeautyModel faceBeautyModel = makeUpAdapter.getSelectedModel();
            if (faceBeautyModel != null) {
                levelProgressBar.setProgress(faceBeautyModel.level / 3.0f);
                if (StringUtils2.equalsIgnoreCaseLength(faceBeautyModel.getId(), "origin")) {
                    levelProgressBar.setVisibility(View.GONE);
                } else {
                    levelProgressBar.setVisibility(VISIBLE);
                }
            }
            compareButton.setVisibility(View.VISIBLE);
            refreshMakeUpCompareState();
            CertificateStats.resultPageBeautyFilterShow("makeup");
        });
        // The contour tab always shows the bar and hides the compare button, whatever model is
        // selected.
        contourTab.setOnClickListener(v -> {
            makeUpTab.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
            contourTab.setTextColor(0xff222222);
            makeUpList.setVisibility(View.GONE);
            contourList.setVisibility(View.VISIBLE);
            levelProgressBar.setVisibility(View.VISIBLE);
            FaceBeautyModel faceBeautyModel = contourAdapter.getSelectedModel();
            if (faceBeautyModel != null) {
                levelProgressBar.setProgress(faceBeautyModel.level / 3.0f);
            }
            compareButton.setVisibility(View.GONE);
            refreshContourCompareState();
            CertificateStats.resultPageBeautyFilterShow("contour");
        });
    }

    /**
     * Wires the same tab handlers as the single-argument constructor; an edit to one needs the
     * same edit in the other.
     */
    public FaceFilterEffectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        makeUpTab.setOnClickListener(v -> {
            makeUpTab.setTextColor(0xff222222);
            contourTab.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
            makeUpList.setVisibility(View.VISIBLE);
            contourList.setVisibility(View.GONE);
            FaceBeautyModel faceBeautyModel = makeUpAdapter.getSelectedModel();
            if (faceBeautyModel != null) {
                levelProgressBar.setProgress(faceBeautyModel.level / 3.0f);
                if (StringUtils2.equalsIgnoreCaseLength(faceBeautyModel.getId(), "origin")) {
                    levelProgressBar.setVisibility(View.GONE);
                } else {
                    levelProgressBar.setVisibility(VISIBLE);
                }
            }
            compareButton.setVisibility(View.VISIBLE);
            refreshMakeUpCompareState();
            CertificateStats.resultPageBeautyFilterShow("makeup");
        });
        contourTab.setOnClickListener(v -> {
            makeUpTab.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
            contourTab.setTextColor(0xff222222);
            makeUpList.setVisibility(View.GONE);
            contourList.setVisibility(View.VISIBLE);
            levelProgressBar.setVisibility(View.VISIBLE);
            FaceBeautyModel faceBeautyModel = contourAdapter.getSelectedModel();
            if (faceBeautyModel != null) {
                levelProgressBar.setProgress(faceBeautyModel.level / 3.0f);
            }
            compareButton.setVisibility(View.GONE);
            refreshContourCompareState();
            CertificateStats.resultPageBeautyFilterShow("contour");
        });
    }

    /**
     * Later children draw on top: the background, then the contour list, the makeup list, the tab
     * row and the compare button. Makeup starts visible and contour GONE, so makeup is the active
     * tab at first.
     */
    private void initViews() {
        {
            backgroundView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(20);
            layoutParams.rightMargin = DimenUtil.dpToPx(12);
            int dp16 = DimenUtil.dpToPx(16);
            backgroundView.setBackground(ResourceUtil.createRoundRectDrawable(dp16, dp16, dp16, dp16, Color.WHITE));
            addView(backgroundView, layoutParams);
        }

        {
            LinearLayout tabLayout = new LinearLayout(getContext());
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams tabLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tabLayoutLp.leftMargin = DimenUtil.dpToPx(4);
            tabLayoutLp.rightMargin = DimenUtil.dpToPx(20);
            tabLayoutLp.topMargin = DimenUtil.dpToPx(11);

            makeUpTab = new TextView(getContext());
            makeUpTab.setText(ResourceUtil.getString(R.string.FaceFilterEffectMenuView_9477fc79));
            makeUpTab.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
            makeUpTab.setTextSize(14);
            makeUpTab.setTypeface(Typeface.DEFAULT_BOLD);
            makeUpTab.setPadding(DimenUtil.dpToPx(28), 0, DimenUtil.dpToPx(16), 0);
            LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabLayout.addView(makeUpTab, tabLp);

            contourTab = new TextView(getContext());
            contourTab.setText(ResourceUtil.getString(R.string.FaceFilterEffectMenuView_be03b488));
            contourTab.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
            contourTab.setTextSize(14);
            contourTab.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams tabLp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contourTab.setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16), 0);
            tabLayout.addView(contourTab, tabLp2);

            // The bar shares the tab row with the two tabs, and MATCH_PARENT width makes it take
            // the space left after them.
            levelProgressBar = new DottedProgressBar(getContext());
            LinearLayout.LayoutParams levelLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(24));
            levelLp.gravity = Gravity.CENTER;
            levelLp.rightMargin = DimenUtil.dpToPx(40);
            tabLayout.addView(levelProgressBar, levelLp);

            contourList = new RecyclerView(getContext());
            LayoutParams contourListLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contourListLayoutParams.gravity = Gravity.CENTER;
            addView(contourList, contourListLayoutParams);
            contourList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            contourAdapter = new FaceBeautyAdapter();
            // Only the contour adapter is told to show levels; the makeup adapter keeps its
            // default.
            contourAdapter.setShowLevel(true);
            contourList.setAdapter(contourAdapter);
            contourList.setVisibility(View.GONE);
            contourList.setBackgroundColor(Color.TRANSPARENT);

            makeUpList = new RecyclerView(getContext());
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            addView(makeUpList, layoutParams1);
            makeUpList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            makeUpAdapter = new FaceBeautyAdapter();
            makeUpList.setAdapter(makeUpAdapter);

            makeUpList.setBackgroundColor(Color.TRANSPARENT);

            addView(tabLayout, tabLayoutLp);

            compareButton = new ImageView(getContext());
            compareButton.setImageDrawable(ResourceUtil.getImageDrawable("camera_certificate_compare.png"));
            LayoutParams compareButtonLayoutParams = new LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
            compareButtonLayoutParams.rightMargin = DimenUtil.dpToPx(21);
            compareButtonLayoutParams.topMargin = DimenUtil.dpToPx(6);
            compareButtonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(compareButton, compareButtonLayoutParams);

        }

        // Does nothing until setListener has run, then branches on which list is visible. Each
        // tab's flag flips even when nothing is selected, so the next press takes the restore
        // path.
        compareButton.setOnClickListener(v -> {
            if (filterListener == null) return;
            if (makeUpList.getVisibility() == View.VISIBLE) {
                if (!makeUpOriginActive) {
                    makeUpOriginActive = true;
                    if (makeUpAdapter != null && makeUpAdapter.getSelectedModel() != null) {
                        makeUpBackupModel = makeUpAdapter.getSelectedModel();
                        // The origin model comes from the global group and its level is forced to
                        // 3 on that shared object before it is shown and reported.
                        FaceBeautyModel originFaceBeautyModel = FaceBeautyGroup.GroupLoader.getBeautyGroup().getItemById("origin");
                        originFaceBeautyModel.level = 3;
                        setMakeUpModel(originFaceBeautyModel);
                        filterListener.onModelSelected(originFaceBeautyModel);
                        refreshMakeUpCompareState();
                    }
                } else {
                    makeUpOriginActive = false;
                    if (makeUpBackupModel != null) {
                        setMakeUpModel(makeUpBackupModel);
                        filterListener.onModelSelected(makeUpBackupModel);
                        refreshMakeUpCompareState();
                    }
                }
            } else {
                if (!contourOriginActive) {
                    contourOriginActive = true;
                    if (contourAdapter != null && contourAdapter.getSelectedModel() != null) {
                        FaceBeautyModel bakModel = contourAdapter.getSelectedModel();
                        // The zero-level copy is a clone, so the selected model and the backup
                        // clone keep the real level for the second press.
                        FaceBeautyModel currentModel = bakModel.clone();
                        currentModel.level = 0;
                        contourBackupModel = bakModel.clone();
                        setContourModel(currentModel);
                        filterListener.onModelChanged(currentModel);
                        refreshContourCompareState();
                    }
                } else {
                    contourOriginActive = false;
                    if (contourBackupModel != null) {
                        setContourModel(contourBackupModel);
                        filterListener.onModelChanged(contourBackupModel);
                    }
                    refreshContourCompareState();
                }
            }
        });
    }

    /**
     * Static entry that forwards to the private applyLevel for callers holding a view and a
     * listener.
     */
    public static void applyLevelFromSlider(FaceFilterEffectMenuView view, FaceBeautyListener listener, int level) {
        view.applyLevel(listener, level);
    }

    /**
     * The contour list is checked first, then the makeup list; nothing happens if neither has a
     * selection or the level is unchanged. Example: makeup visible, selected level 3, slider 1
     * gives a clone at level 1, stats "makeup" with 1, then onModelSelected. The adapter's own
     * model is left untouched.
     */
    private void applyLevel(FaceBeautyListener listener, int level) {
        FaceBeautyModel currentModel = null;
        boolean isContour = false;
        if (contourList.getVisibility() == VISIBLE) {
            currentModel = contourAdapter.getSelectedModel();
        } else if (makeUpList.getVisibility() == VISIBLE) {
            currentModel = makeUpAdapter.getSelectedModel();
            // The flag is true only when the makeup list supplied the model, and the check below
            // uses it to choose makeup stats with onModelSelected.
            isContour = true;
        }
        if (currentModel != null && currentModel.level != level) {
            currentModel = currentModel.clone();
            currentModel.level = level;
            if (isContour) {
                CertificateStats.beautyLevelClick("makeup", level);
                listener.onModelSelected(currentModel);
            } else {
                contourOriginActive = false;
                CertificateStats.beautyLevelClick("contour", level);
                listener.onModelChanged(currentModel);
            }
        }
    }


    /**
     * Replaces the adapter's models, selects by id, then refreshes the whole list.
     */
    public void setMakeUpGroup(FaceBeautyGroup group, String selectedId) {
        makeUpAdapter.setModels(group.getModelList());
        makeUpAdapter.selectById(selectedId);
        makeUpAdapter.notifyDataSetChanged();
    }

    public boolean isMakeUpVisible() {
        return makeUpList.getVisibility() == VISIBLE;
    }

    public void setContourGroup(FaceBeautyGroup group, String selectedId) {
        contourAdapter.setModels(group.getModelList());
        contourAdapter.selectById(selectedId);
        contourAdapter.notifyDataSetChanged();
    }

    /**
     * The bar follows the model only while the makeup list is visible and the model is not origin.
     * The model is dereferenced there, so null fails once that check is reached.
     */
    public void setMakeUpModel(FaceBeautyModel model) {
        if (makeUpAdapter != null) {
            makeUpAdapter.updateLevel(model);
        }
        if (levelProgressBar != null && makeUpList.getVisibility() == VISIBLE && !model.isOrigin()) {
            levelProgressBar.setProgress(model.level / 3.0f);
        }
    }

    /**
     * Returns early when the group has no current model; the bar moves only while the contour list
     * is visible.
     */
    public void setContourGroupModel(FaceBeautyGroup group) {
        FaceBeautyModel model = group.currentModel;
        if (model == null) return;
        if (contourAdapter != null) {
            contourAdapter.updateLevel(group.currentModel);
        }
        if (levelProgressBar != null && contourList.getVisibility() == VISIBLE) {
            levelProgressBar.setProgress(group.currentModel.level / 3.0f);
        }
    }

    /**
     * Unlike the makeup setter, this moves the bar whichever list is visible, and it needs a
     * non-null model.
     */
    public void setContourModel(FaceBeautyModel model) {
        if (contourAdapter != null) {
            contourAdapter.updateLevel(model);
        }
        if (levelProgressBar != null) {
            levelProgressBar.setProgress(model.level / 3.0f);
        }
    }

    /**
     * Three icon states: disabled; enabled and on (the certificate compare image); enabled and off
     * (the filter compare image).
     */
    public void updateCompareButton(boolean enable, boolean isOn) {
        compareButton.setEnabled(enable);
        if (enable) {
            if (isOn) {
                compareButton.setImageDrawable(ResourceUtil.getDrawable("camera_certificate_compare.png"));
            } else {
                compareButton.setImageDrawable(ResourceUtil.getDrawable("camera_compare_filter.png"));
            }
        } else {
            compareButton.setImageDrawable(ResourceUtil.getDrawable("camera_certificate_compare_disable.png"));
        }
    }

    /**
     * With no selection, or origin picked by the user, there is nothing to compare, so the button
     * is disabled. Origin reached through compare shows enabled-off, and any other item shows
     * enabled-on. TextUtils.equals is an exact, case-sensitive match.
     */
    public void refreshMakeUpCompareState() {
        BaseFilter currentModel = makeUpAdapter.getSelectedModel();
        if (currentModel != null) {
            if (TextUtils.equals(currentModel.getId(), "origin")
                    && !makeUpOriginActive) {
                updateCompareButton(false, false);
            } else if (TextUtils.equals(currentModel.getId(), "origin")
                    && makeUpOriginActive) {
                updateCompareButton(true, false);
            } else {
                updateCompareButton(true, true);
            }
        } else {
            updateCompareButton(false, false);
        }
    }

    /**
     * Same table, keyed on level 0 instead of the origin id; with no selection the button keeps
     * its current state.
     */
    public void refreshContourCompareState() {
        FaceBeautyModel currentModel = contourAdapter.getSelectedModel();
        if (currentModel != null) {
            if (currentModel.level == 0
                    && !contourOriginActive) {
                updateCompareButton(false, false);
            } else if (currentModel.level == 0
                    && contourOriginActive) {
                updateCompareButton(true, false);
            } else {
                updateCompareButton(true, true);
            }
        }
    }

    public void setDefaultFilterType(String type) {
        defaultFilterType = type;
    }

    /**
     * Stores the listener for the compare button and installs new adapter and bar listeners, so
     * the last call wins.
     */
    public void setListener(FaceBeautyListener listener) {
        filterListener = listener;

        makeUpAdapter.setListener(new FaceBeautyAdapter.FaceBeautyListener() {
            @Override
            public void onItemSelected(int index, FaceBeautyModel model) {
                // A negative level counts as unset and is set to 3 on the adapter's own model, so
                // the bar reads full.
                if (model.level < 0) {
                    model.level = 3;
                }
                listener.onModelSelected(model);
                levelProgressBar.setProgress(model.level / 3.0f);
                makeUpOriginActive = false;
                CertificateStats.filterChangeClick("makeup", model.getId(), defaultFilterType);
            }

            @Override
            public void onModelChanged(FaceBeautyModel model) {
                // Hides the bar for the origin item, matched as in the tab handler, then refreshes
                // the compare icon.
                boolean isOrigin = StringUtils2.equalsIgnoreCaseLength(model.getId(),
                        "origin");
                if (isOrigin) {
                    levelProgressBar.setVisibility(View.GONE);
                } else {
                    levelProgressBar.setVisibility(VISIBLE);
                }
                refreshMakeUpCompareState();
            }
        });
        contourAdapter.setListener(new FaceBeautyAdapter.FaceBeautyListener() {
            @Override
            public void onItemSelected(int index, FaceBeautyModel beautyModel) {
                // Here the unset level is replaced on a clone, so the adapter's model keeps its
                // negative level. Example: -1 becomes a clone at 3, and the bar gets 1.0.
                if (beautyModel.level < 0) {
                    beautyModel = beautyModel.clone();
                    beautyModel.level = 3;
                }
                contourOriginActive = false;
                listener.onModelChanged(beautyModel);
                levelProgressBar.setProgress(beautyModel.level / 3.0f);
                CertificateStats.filterChangeClick("contour", beautyModel.getId(), null);
            }

            @Override
            public void onModelChanged(FaceBeautyModel model) {
                refreshContourCompareState();
            }

        });

        levelProgressBar.setChangeListener(new FaceFilterEffectMenuListener(this, listener));

    }
}
