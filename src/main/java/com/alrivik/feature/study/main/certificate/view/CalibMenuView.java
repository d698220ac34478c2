/*
 * Offers five calibration toggles (pose, gaze, emo, qualification, head ratio) on a panel that is
 * built only the first time the view becomes visible. The panel's button row and layout depend on
 * the CMS switch list and on CalibSwitchHelper lookups. The caller's five filter objects are held
 * by reference through bindFilters. Taps flip those filters in place, refresh the buttons and hand
 * a fresh copy to FilterChangeListener. The update methods push outside state back into the
 * buttons. bindFilters must run before the first show, because building the panel reads all five
 * bound filters. A pose tip strip is created with the panel, kept hidden, and shown for a few
 * seconds by showPoseTip.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CalibModelCmsSwitch;
import com.alrivik.feature.study.main.certificate.model.CalibSwitchHelper;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.util.List;

public class CalibMenuView extends FrameLayout implements View.OnClickListener {
    /**
     * An alpha byte of db with black, so the unselected label is a slightly see-through black.
     */
    private static final int TEXT_COLOR_DARK = Color.parseColor("#db000000");
    private static final int COLOR_BLUE_SELECTED = Color.parseColor("#0D53FF");
    /**
     * Stays null until the first show; every other button and tip field depends on it being built.
     */
    private LinearLayout filterContainer;
    private ImageTextButton gazeButton;
    private ImageTextButton emoButton;
    private ImageTextButton qualificationButton;
    private ImageTextButton headRatioButton;
    private ImageTextButton poseButton;

    /**
     * These are the caller's own instances, not copies: onClick and the update methods change them
     * in place.
     */
    private PoseCalibFilter poseFilter;
    private GazeCalibFilter gazeFilter;
    private EmoCalibFilter emoFilter;
    private QualifyCalibFilter qualifyFilter;
    private HeadRatioCalibFilter headRatioFilter;
    private FilterChangeListener filterChangeListener;

    private FrameLayout posePopTipView;

    public CalibMenuView(Context context) {
        this(context, null);
    }

    /**
     * Nothing is built here; the children are created lazily in setVisibility.
     */
    public CalibMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The button is added to the end of filterContainer, so the order of calls in setVisibility is
     * the on-screen order. Weight 1 with 20dp side margins splits the row evenly among the visible
     * buttons, and GONE buttons take no share.
     */
    private ImageTextButton createFilterButton(String text, boolean visible, Drawable normalIcon, Drawable selectIcon, boolean selected) {
        ImageTextButton button = new ImageTextButton(getContext(), 1);
        button.setNormalTextStyle(TEXT_COLOR_DARK, 12);
        button.setTypefaceStyles(Typeface.BOLD, Typeface.BOLD);
        button.setSelectedTextStyle(COLOR_BLUE_SELECTED, 12);
        button.setText(text);
        button.setImageStateDrawables(normalIcon, selectIcon);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(20);
        params.rightMargin = DimenUtil.dpToPx(20);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        filterContainer.addView(button, params);
        button.setVisibility(visible ? VISIBLE : GONE);
        return button;
    }

    /**
     * Writes one state set into both the filters and the buttons. Pose and gaze use boolean
     * setters. The other three use the id string, either their calib id or "origin".
     */
    private void applyFilterStates(boolean poseCalibSelected,
                                   boolean gazeSelected,
                                   boolean selectedEmo,
                                   boolean isSelectedHeadRatio,
                                   boolean selectedQualify) {
        poseFilter.setPoseCalib(poseCalibSelected);
        gazeFilter.setGazeCalib(gazeSelected);
        headRatioFilter.setId(isSelectedHeadRatio ? "headRatioCalib" : "origin");
        emoFilter.setId(selectedEmo ? "emoCalib" : "origin");
        qualifyFilter.setId(selectedQualify ? "qualifyCalib" : "origin");
        // The buttons are null until the first show, so before that only the filters change.
        if (poseButton != null) {
            poseButton.setSelected(poseCalibSelected);
        }
        if (gazeButton != null) {
            gazeButton.setSelected(gazeSelected);
        }
        if (headRatioButton != null) {
            headRatioButton.setSelected(isSelectedHeadRatio);
        }
        if (emoButton != null) {
            emoButton.setSelected(selectedEmo);
        }
        if (qualificationButton != null) {
            qualificationButton.setSelected(selectedQualify);
        }
    }

    /**
     * Turns every calibration off: pose and gaze unselected, the other three back to "origin",
     * buttons mirrored. Nothing happens before filters are bound.
     */
    public void resetFilters() {
        if (poseFilter == null || gazeFilter == null || emoFilter == null || headRatioFilter == null || qualifyFilter == null) {
            return;
        }
        applyFilterStates(false, false, false, false, false);
    }

    public void hidePoseTip() {
        if (posePopTipView != null) {
            posePopTipView.setVisibility(GONE);
        }
    }

    public void bindFilters(
            @NonNull PoseCalibFilter poseFilter,
            @NonNull GazeCalibFilter gazeFilter,
            @NonNull EmoCalibFilter emoCalibFilter,
            @NonNull QualifyCalibFilter qualifyFilter,
            @NonNull HeadRatioCalibFilter headRatioFilter) {

        // The references are stored first, so that the first show can read them even if the panel
        // does not exist yet.
        this.poseFilter = poseFilter;
        this.gazeFilter = gazeFilter;
        this.emoFilter = emoCalibFilter;
        this.qualifyFilter = qualifyFilter;
        this.headRatioFilter = headRatioFilter;

        // buttons not inflated yet
        if (filterContainer == null) {
            return;
        }

        boolean poseSelected = poseFilter.isPoseCalib();
        boolean gazeSelected = gazeFilter.isGazeCalib();
        boolean emoSelected = emoFilter.isEmoCalib();
        boolean headRatioSelected = headRatioFilter.isHeadRatioCalib();
        boolean qualifySelected = qualifyFilter.isQualifyCalib();

        applyFilterStates(poseSelected, gazeSelected, emoSelected, headRatioSelected, qualifySelected);
    }

    /**
     * Only the button changes; the bound emoFilter is not touched here.
     */
    public void updateEmoButton(EmoCalibFilter emoCalibFilter) {
        if (emoButton != null) {
            emoButton.setSelected(emoCalibFilter.isEmoCalib());
        }
    }

    /**
     * Copies the gaze state of the passed filter into the bound gazeFilter and keeps the bound
     * pose state. Both are then mirrored to the buttons. Requires bindFilters to have run, since
     * poseFilter and gazeFilter are used without a null check.
     */
    public void updateGazeFilter(@NonNull GazeCalibFilter gazeCalibFilter) {
        boolean poseSelected = poseFilter.isPoseCalib();
        boolean gazeSelected = gazeCalibFilter.isGazeCalib();

        poseFilter.setPoseCalib(poseSelected);
        gazeFilter.setGazeCalib(gazeSelected);

        if (poseButton != null) {
            poseButton.setSelected(poseSelected);
        }

        if (gazeButton != null) {
            gazeButton.setSelected(gazeSelected);
        }
    }

    public void updateHeadRatioButton(HeadRatioCalibFilter headRatioCalibFilter) {
        if (headRatioButton != null) {
            headRatioButton.setSelected(headRatioCalibFilter.isHeadRatioCalib());
        }
    }

    /**
     * Mirror of updateGazeFilter: pose comes from the argument, gaze from the bound filter. The
     * same bindFilters precondition applies.
     */
    public void updatePoseFilter(@NonNull PoseCalibFilter newPoseFilter) {
        boolean poseSelected = newPoseFilter.isPoseCalib();
        boolean gazeSelected = gazeFilter.isGazeCalib();

        poseFilter.setPoseCalib(poseSelected);
        gazeFilter.setGazeCalib(gazeSelected);

        if (poseButton != null) {
            poseButton.setSelected(poseSelected);
        }
        if (gazeButton != null) {
            gazeButton.setSelected(gazeSelected);
        }
    }

    public void updateQualifyButton(QualifyCalibFilter qualifyCalibFilter) {
        if (qualificationButton != null) {
            qualificationButton.setSelected(qualifyCalibFilter.isQualifyCalib());
        }
    }

    /**
     * Each call posts its own delayed hide, and earlier posts are not cancelled. A second call two
     * seconds after the first therefore sees the tip hidden about one second later.
     */
    public void showPoseTip() {
        if (posePopTipView != null) {
            posePopTipView.setVisibility(VISIBLE);
        }
        // 三秒后自动消失
        ThreadManager.postDelayed(2, () -> {
            hidePoseTip();
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing at all; the filter is not toggled either.
        if (filterChangeListener == null) {
            return;
        }
        if (v == poseButton) {
            // The bound filter is flipped first, then passed to updatePoseFilter, which rewrites
            // the same values and refreshes both the pose and gaze buttons.
            poseFilter.setPoseCalib(!poseFilter.isPoseCalib());
            updatePoseFilter(poseFilter);
            // The listener gets a new object carrying only the flag, so it never holds the
            // instance this view keeps changing.
            PoseCalibFilter copy = new PoseCalibFilter();
            copy.setPoseCalib(poseFilter.isPoseCalib());
            filterChangeListener.onPoseChanged(copy);
        } else if (v == gazeButton) {
            gazeFilter.setGazeCalib(!gazeFilter.isGazeCalib());
            updateGazeFilter(gazeFilter);
            GazeCalibFilter copy = new GazeCalibFilter();
            copy.setGazeCalib(gazeFilter.isGazeCalib());
            filterChangeListener.onGazeChanged(copy);
        } else if (v == emoButton) {
            // The id switches between "origin" and "emoCalib", chosen by the current isEmoCalib
            // result. The copy then takes whichever id matches the new result.
            emoFilter.setId(emoFilter.isEmoCalib() ? "origin" : "emoCalib");
            updateEmoButton(emoFilter);
            EmoCalibFilter copy = new EmoCalibFilter();
            copy.setId(emoFilter.isEmoCalib() ? "emoCalib" : "origin");
            filterChangeListener.onEmoChanged(copy);
        } else if (v == qualificationButton) {
            qualifyFilter.setId(qualifyFilter.isQualifyCalib() ? "origin" : "qualifyCalib");
            updateQualifyButton(qualifyFilter);
            QualifyCalibFilter copy = new QualifyCalibFilter();
            copy.setId(qualifyFilter.isQualifyCalib() ? "qualifyCalib" : "origin");
            filterChangeListener.onQualificationChanged(copy);
        } else if (v == headRatioButton) {
            headRatioFilter.setId(headRatioFilter.isHeadRatioCalib() ? "origin" : "headRatioCalib");
            updateHeadRatioButton(headRatioFilter);
            HeadRatioCalibFilter copy = new HeadRatioCalibFilter();
            copy.setId(headRatioFilter.isHeadRatioCalib() ? "headRatioCalib" : "origin");
            filterChangeListener.onHeadRatioChanged(copy);
        }
    }

    public void setListener(FilterChangeListener listener) {
        filterChangeListener = listener;
    }

    public interface FilterChangeListener {
        void onQualificationChanged(QualifyCalibFilter newFilter);

        void onEmoChanged(EmoCalibFilter newFilter);

        void onGazeChanged(GazeCalibFilter newFilter);

        void onPoseChanged(PoseCalibFilter newFilter);

        void onHeadRatioChanged(HeadRatioCalibFilter newFilter);
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super.setVisibility, so the check sees the old state and catches only a
        // hidden-to-visible change.
        int lastVisibility = this.getVisibility();
        if (lastVisibility != VISIBLE && visibility == VISIBLE) {
            // 首次显示时才构建按钮和体态提示
            if (filterContainer == null) {
                List<CalibModelCmsSwitch> switches = CalibModelCmsSwitch.getList();
                // More than two CMS switches select the newer layout. For example, a list of 3
                // gives the new layout, while a list of 2 or a null list gives the older one.
                boolean b = switches != null && switches.size() > 2;
                if (b) {
                    // attachToRoot is false so the cast gets the inflated LinearLayout itself; the
                    // addView below then attaches it.
                    filterContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_calib_filter_new, this, false);
                } else {
                    filterContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_calib_filter, this, false);
                }
                addView(filterContainer);
                int radius = DimenUtil.dpToPx(16);
                filterContainer.setBackground(new RoundRectDrawable(radius, Color.WHITE));

                String poseText = CalibSwitchHelper.findDisplayName("pose");
                // The last argument does not affect the button's selection state;
                // applyFilterStates below sets it from the bound filters.
                poseButton = createFilterButton(
                        StringUtils2.isBlank(poseText) ? "体态矫正" : poseText,
                        CalibSwitchHelper.isFunctionEnabled("pose"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_pose_normal),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_pose_selected),
                        CalibSwitchHelper.isCalibSequenceValid("pose"));

                // The gaze entries are looked up under the key "gaza" here and in both
                // CalibSwitchHelper calls for the gaze button.
                String gazeText = CalibSwitchHelper.findDisplayName("gaza");
                if (StringUtils2.isBlank(gazeText)) {
                    gazeText = "眼神矫正";
                }
                // Emo is created before gaze, so the row order is pose, emo, gaze, qualification,
                // head.
                emoButton = createFilterButton(
                        CalibSwitchHelper.findDisplayName("emo"),
                        CalibSwitchHelper.isFunctionEnabled("emo"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_emo_normal),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_emo_normal_selected),
                        CalibSwitchHelper.isCalibSequenceValid("emo"));

                gazeButton = createFilterButton(
                        gazeText,
                        CalibSwitchHelper.isFunctionEnabled("gaza"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_gaza_normal),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_gaza_selected),
                        CalibSwitchHelper.isCalibSequenceValid("gaza"));

                qualificationButton = createFilterButton(
                        CalibSwitchHelper.findDisplayName("qualification"),
                        CalibSwitchHelper.isFunctionEnabled("qualification"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_qual_normal),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_qual_selected),
                        CalibSwitchHelper.isCalibSequenceValid("qualification"));

                headRatioButton = createFilterButton(
                        CalibSwitchHelper.findDisplayName("head"),
                        CalibSwitchHelper.isFunctionEnabled("head"),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_head_normal),
                        ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_head_selected),
                        CalibSwitchHelper.isCalibSequenceValid("head"));

                // 按照当前滤镜状态更新状态
                applyFilterStates(poseFilter.isPoseCalib(), gazeFilter.isGazeCalib(), emoFilter.isEmoCalib(), headRatioFilter.isHeadRatioCalib(), qualifyFilter.isQualifyCalib());

                // 体态矫正tips
                {
                    Context context = getContext();
                    posePopTipView = new FrameLayout(context);
                    // Added after filterContainer, so in this FrameLayout the strip draws above
                    // the panel's top edge area. It is 36dp tall with 12dp side margins.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36));
                    layoutParams.leftMargin = DimenUtil.dpToPx(12);
                    layoutParams.rightMargin = DimenUtil.dpToPx(12);
                    addView(posePopTipView, layoutParams);

                    // icon
                    {
                        ImageView iconImageView = new ImageView(context);
                        iconImageView.setImageResource(R.drawable.home_camera_ic_select_calib_selected);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
                        params.leftMargin = DimenUtil.dpToPx(11);
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        posePopTipView.addView(iconImageView, params);
                    }
                    // tip
                    {
                        TextView textView = new TextView(context);
                        textView.setTextSize(12);
                        // The same blue as COLOR_BLUE_SELECTED, written as a literal ARGB value.
                        int textColor = 0xFF0D53FF;
                        textView.setTextColor(textColor);
                        Typeface typeface = Typeface.DEFAULT_BOLD;
                        textView.setTypeface(typeface);
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.leftMargin = DimenUtil.dpToPx(36);
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        textView.setText(ResourceUtil.getString(R.string.CalibMenuView_b1f4e51d));
                        posePopTipView.addView(textView, params);
                    }
                    // poseInfoIcon
                    {
                        ImageView poseInfoIcon = new ImageView(context);
                        poseInfoIcon.setImageResource(R.drawable.selfie_pose_info_tip);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
                        // A fixed 268dp offset from the left edge of the strip, independent of the
                        // text's measured width.
                        params.leftMargin = DimenUtil.dpToPx(268);
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        posePopTipView.addView(poseInfoIcon, params);
                    }
                    // close
                    ImageView closeImage;
                    {
                        closeImage = new ImageView(context);
                        closeImage.setImageResource(R.drawable.selfie_pose_tip_close);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        params.rightMargin = DimenUtil.dpToPx(10);
                        posePopTipView.addView(closeImage, params);
                    }

                    // 样式和事件
                    {
                        int corner = DimenUtil.dpToPx(8);
                        Drawable background = ResourceUtil.getRoundRectBackground(corner, corner, corner, corner, Color.WHITE);
                        posePopTipView.setBackground(background);
                        // The strip starts hidden; only showPoseTip makes it visible.
                        posePopTipView.setVisibility(GONE);
                        // The close icon's own listener takes the tap, so closing does not also
                        // open the dialog set on the strip below.
                        closeImage.setOnClickListener(v -> {
                            posePopTipView.setVisibility(GONE);
                        });
                        // A tap anywhere else on the strip opens the pose prompt dialog.
                        posePopTipView.setOnClickListener(v -> {
                            PosePromptDialog dialog = new PosePromptDialog(getContext());
                            dialog.show();
                        });
                    }
                }
            }
        }
        // Runs on every call, including the first show after the panel is built, and the panel is
        // never rebuilt.
        super.setVisibility(visibility);
    }
}
