/*
 * Debug camera overlay that inflates a layout with two task buttons, a task label and a result
 * image, and draws a rule-of-thirds grid over itself. Pressing a button posts task type 1 or 2 to
 * the shared WalleResultModel. The bitmap LiveData of that same model is observed, so any
 * processed image posted elsewhere appears in the result image. Top padding and the grid's top
 * edge follow the tab bar margin plus the status bar height.
 */
package com.alrivik.feature.study.main.mnndebug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.HomeCameraTabLayer;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import scan.wama.WalleResultModel;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import java.util.Map;

public class WalleEffect extends AbsFrameTabEffect implements View.OnClickListener {

    protected int topBarMargin = 0;
    private View debugView;

    /**
     * Semi-transparent white, 1 px wide; used only for the grid lines in onDraw.
     */
    private final Paint strokePaint;
    private ImageView resultImage;
    private TextView taskTypeText;

    private WalleResultModel cameraViewModel;

    public WalleEffect(
            @NonNull Context context,
            @NonNull final ExtendedViewModelHub viewModelHub) {
        super(context, viewModelHub);
        ScreenOrientationVModel screenOrientationVModel = viewModelHub.getViewModel(ScreenOrientationVModel.class);
        cameraViewModel = viewModelHub.getViewModel(WalleResultModel.class);
        // Clearing the will-not-draw flag makes the framework call onDraw for this layout, which
        // is what draws the grid.
        setWillNotDraw(false);
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#99FFFFFF"));
        strokePaint.setStrokeWidth(1.0f);
        setWillNotDraw(false);
        // Initial top padding, kept until applyViewParams supplies a margin from its params.
        setPadding(0, HomeCameraTabLayer.getTabBarMargin(context) + StatusBarHelper.getStatusBarHeight(), 0, 0);
        debugView = View.inflate(context, R.layout.qk_mnn_debug_layout, null);

        // -1 is MATCH_PARENT in both dimensions, so the debug layout fills the whole effect.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        addView(debugView, layoutParams);

        if (debugView != null) {
            Button btnDocDetect = debugView.findViewById(R.id.btn_doc_detect);
            btnDocDetect.setOnClickListener(this);
            Button btnBitmapPositive = debugView.findViewById(R.id.btn_bitmap_positive);
            btnBitmapPositive.setOnClickListener(this);
            taskTypeText = debugView.findViewById(R.id.txt_cur_task_type);
            resultImage = debugView.findViewById(R.id.img_walle_result);
        }

        if (cameraViewModel != null) {
            // observeForever is not bound to a lifecycle. resultImage is null-checked because it
            // is only looked up when debugView was inflated.
            cameraViewModel.getBitmap().observeForever(bitmap -> {
                if (resultImage != null) {
                    resultImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * The label changes at once, while postValue delivers the new type to observers on a later
     * main-thread pass, so WalleTabManager's algoType changes after this returns.
     */
    private void updateTaskType(int type) {
        if (cameraViewModel != null) {
            cameraViewModel.getTaskType().postValue(type);
            taskTypeText.setText(ResourceUtil.T(R.string.WalleEffect_339697d6) + type);
        }
    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }

    @Override
    public void applyViewParams(Map<Object, Integer> params) {
        super.applyViewParams(params);
        // The grid's top and the padding both use the supplied margin plus the status bar height.
        // The map must hold TOP_BAR_MARGIN, since its Integer is unboxed. Until this runs,
        // topBarMargin is 0 and the vertical lines start at the very top.
        topBarMargin = params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        setPadding(0, params.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_doc_detect) {
            updateTaskType(1);
        } else if (id == R.id.btn_bitmap_positive) {
            updateTaskType(2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 1080x1920, gridWidth is 360 and gridHeight is 640. Vertical lines are drawn at x=360
        // and x=720 from topBarMargin down, and horizontal lines at y=640 and y=1280 across the
        // full width.
        int gridWidth = getMeasuredWidth() / 3;
        int gridHeight = getMeasuredHeight() / 3;
        canvas.drawLine(gridWidth, topBarMargin, gridWidth, getMeasuredHeight(), strokePaint);
        canvas.drawLine(gridWidth * 2, topBarMargin, gridWidth * 2, getMeasuredHeight(), strokePaint);
        canvas.drawLine(0, gridHeight, getMeasuredWidth(), gridHeight, strokePaint);
        canvas.drawLine(0, gridHeight * 2, getMeasuredWidth(), gridHeight * 2, strokePaint);
    }
}
