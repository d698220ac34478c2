/*
 * Builds the translation result window. It shows the preview image with tappable word boxes, a
 * page indicator at the top and a two-button bottom bar. Taps on boxes, buttons and indicator
 * arrows are sent as view model events, and TranslateWordResultController handles them. Enabled
 * and label state come back through the view model's busy, visible and count live data, which are
 * observed with the window lifecycle owner. The navigation bar is restyled on creation and
 * restored through restoreNaviBar.
 */
package com.alrivik.feature.study.main.universal.common.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.selsara.view.SwitchIndicator;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.ResultWidgetListener;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import org.json.JSONObject;

import app.camera.jsbridge.ResultPresenter;
import app.camera.jsbridge.ImageActionParams;
import app.camera.jsbridge.CameraViewModel;

import ui.drawable.ShapeDrawables;
import app.stat.visual.VisualResultStat;

/**
 * @Description : 通用框架下图书/翻译的 结果展示弹层窗口
 */
@SuppressLint("ViewConstructor")
public class TranslateWordResultWindow extends CommonWordResultWindow {

    private SwitchIndicator switchIndicator;

    public TranslateWordResultWindow(Activity context, CameraViewModel viewModel, ImageActionParams resultData, ResultPresenter controller) {
        super(context, viewModel, resultData, controller);
        // The navigation bar is tinted to match the bottom bar background; restoreNaviBar undoes
        // it.
        setWindowGroup("camera");
        //修改导航栏颜色
        NavigationBarManager.getInstance().applyNavBarStyle(context, Color.parseColor("#F8F8F8"), NaviBarIconMode.DARK);
    }


    /**
     * Left button: previous region or page. Right button: next region or page. Both only send
     * events, and the controller decides between moving the region and moving the page.
     */
    private void addBottomBar() {
        LinearLayout layout = new LinearLayout(getContext());
        int p12 = ResourceUtil.p12;
        // The bar is 68dp tall with 8dp top padding, which leaves the buttons their 46dp height.
        layout.setPadding(DimenUtil.dp(20), DimenUtil.dp(8), DimenUtil.dp(20), 0);

        TextView switchNormal = new TextView(getContext());
        switchNormal.setGravity(Gravity.CENTER);
        switchNormal.setText(ResourceUtil.getString(R.string.TranslateWordResultWindow_7908d131));
        switchNormal.setTextColor(Color.parseColor("#222222"));
        switchNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        switchNormal.setBackground(ShapeDrawables.createRoundedShape(0xffFFFFFF, 12));
        switchNormal.setTypeface(Typeface.DEFAULT_BOLD);

        TextView switchEn = new TextView(getContext());
        switchEn.setGravity(Gravity.CENTER);
        switchEn.setText(ResourceUtil.getString(R.string.TranslateWordResultWindow_be0cf5d6));
        switchEn.setTextColor(Color.parseColor("#222222"));
        switchEn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        switchEn.setBackground(ShapeDrawables.createRoundedShape(0xffFFFFFF, 12));
        switchEn.setTypeface(Typeface.DEFAULT_BOLD);

        // A width of 0 with weight 1 splits the row evenly between the two buttons; the 9dp right
        // margin separates them.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, DimenUtil.dp(46), 1);
        lp1.rightMargin = DimenUtil.dp(9);
        layout.addView(switchNormal, lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, DimenUtil.dp(46), 1);
        layout.addView(switchEn, lp2);

        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(68));
        clp.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(layout, clp);
        layout.setBackgroundColor(Color.parseColor("#F8F8F8"));

        switchNormal.setOnClickListener(new click.SafeClickListener(500) {
            @Override
            protected void onSafeClick(View view) {
                // A null payload is enough, because the controller's observer ignores the event
                // value.
                viewModel.getResultLive().send(null);
            }
        });
        switchEn.setOnClickListener(new click.SafeClickListener(500) {
            @Override
            protected void onSafeClick(View view) {
                viewModel.getStateLive().send(null);
            }
        });

        // Greying and blocking clicks together keeps a disabled button from firing; the
        // controller's updateNavState decides the state.
        viewModel.getBusyLive().observe(presenter.getWindowLifeCycleOwner2(), enabled -> {
            if (enabled) {
                switchNormal.setTextColor(0xff222222);
                switchNormal.setClickable(true);
            } else {
                switchNormal.setTextColor(0xFFCCCCCC);
                switchNormal.setClickable(false);
            }
        });
        viewModel.getVisibleLive().observe(presenter.getWindowLifeCycleOwner2(), enabled -> {
            if (enabled) {
                switchEn.setTextColor(0xff222222);
                switchEn.setClickable(true);
            } else {
                switchEn.setTextColor(0xFFCCCCCC);
                switchEn.setClickable(false);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        addBottomBar();
    }

    @Override
    public void restoreNaviBar() {
        super.restoreNaviBar();
        NavigationBarManager.getInstance().restoreNavigationBar(activity);
    }

    @Override
    protected void initPreviewImageView() {
        previewImageView = new UniversalPreviewImageView(getContext());
        //输出折线框相关
        previewImageView.setShowWordBoxRect(true);

        // For translation, one box is selected at a time and drawn with rounded corners; otherwise
        // all boxes start selected.
        boolean isTranslate = (boolean)this.resultData.isTranslateBiz();
        if (isTranslate) {
            previewImageView.setSingleSelect(true);
            previewImageView.setDrawRoundRectF(true);
        } else {
            //默认图书/翻译功能,全选状态
            viewModel.getSelectAllLive().setValue(new Pair<>(true, true));
        }
        previewImageView.setCancelAllCheckListener(empty -> {
            // The pair's second value is false for changes coming from the user, while the initial
            // select-all above sends true.
            viewModel.getSelectAllLive().setValue(new Pair<>(empty, false));
        });
        previewImageView.setWordBoxFocusChangeListener(wordBox -> presenter.getResultController().sendAutoChangeFocus(wordBox));
        previewImageView.setWordBoxCheckedListener((checked, selected, isMove, reuseShape) -> {
            if ((boolean)this.resultData.isTranslateBiz()) {
                if (selected != null) {
                    // The controller reads these points as a ResRegion and makes it the current
                    // region; the stats report the box's index and the size of the shape list.
                    viewModel.getDataLive2().send(selected.getPoints());
                    VisualResultStat.reportPicSubClick(this.resultData.getSourceTag(), viewModel.getListLive().getLatest().indexOf(selected), viewModel.getListLive().getLatest().size());
                }
            } else {
                viewModel.getPairLive().send(new Pair<>(checked, selected == null ? null : selected.getName()));
            }
        });
        previewImageView.setOnDeleteBoxReSelectListener(wordBox -> {
            showReSelectWarnDialog(wordBox);
        });

        previewImageView.setQuitEditModeListener(() -> {
            JSONObject params = new JSONObject();
            JsSdkManager.getInstance().sendEvent("QKEVT_AUTO_QUIT_EDIT",params);
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        int p12 = ResourceUtil.p12;
        // The 170dp bottom margin keeps the preview's lower edge above the 68dp bottom bar. The
        // same params object is also used when the group is added to the container.
        lp.bottomMargin = DimenUtil.dp(170);
        previewImageView.setOnPicChangeListener(new ResultWidgetListener() {
            @Override
            public void onShow() {
                // The posted value is not read; the controller only reports an image change when
                // this signal arrives.
                viewModel.getSignalLive().post("");
            }

            @Override
            public void onHide() {

            }
        });
        //图片指示器
        switchIndicator = new SwitchIndicator(getContext());
        // Indicator arrows post page-only events, unlike the bottom bar buttons, which step
        // through regions first.
        switchIndicator.setToLeftClickListener(new click.SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                viewModel.getEnabledLive().post(true);
            }
        });
        switchIndicator.setToRightClickListener(new click.SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                viewModel.getCheckedLive().post(true);
            }
        });
        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(DimenUtil.dp(92), FrameLayout.LayoutParams.WRAP_CONTENT);
        ilp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ilp.topMargin = DimenUtil.dp(52);
        FrameLayout group = new FrameLayout(getContext());
        group.addView(previewImageView, lp);
        group.addView(switchIndicator, ilp);

        getLayerContainer().addView(group, lp);

        // This observer is tied to the window lifecycle, so it is removed when the window closes.
        // The index is 0-based and shown 1-based. For example, index 2 of 5 shows
        // page 3/5 with both arrows enabled. A total of 0 leaves hasRight true.
        viewModel.getCountLive().observe(presenter.getWindowLifeCycleOwner2(), integer -> {
            int d = integer;
            int total = viewModel.getProgress();
            int curr = d + 1;
            boolean hasLeft = curr != 1;
            boolean hasRight = curr != total;
            switchIndicator.setPageState(curr, total, hasLeft, hasRight);
        });
    }

    @Override
    protected void bindImageData() {
        super.bindImageData();
        // Count live data must already hold a value here, or unboxing fails. For example, index 0
        // with total 1 gives page 1/1 with both arrows disabled.
        int d = viewModel.getCountLive().getValue();
        int total = viewModel.getProgress();
        int curr = d + 1;
        boolean hasLeft = curr != 1;
        boolean hasRight = curr != total;
        switchIndicator.setPageState(curr, total, hasLeft, hasRight);
    }

}
