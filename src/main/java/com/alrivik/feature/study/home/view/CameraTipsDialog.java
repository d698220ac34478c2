/*
 * Builds a dark prompt dialog from a CameraTipsDialogModel, with four rows: a looping Lottie
 * animation, a title, a description and a yes/no button row. bindModel must run before the dialog
 * is shown, because it creates every row. The result callback may be set before or after
 * bindModel, since the click handlers read the field only when a button is pressed. Yes reports 1
 * and no reports 0, and both then dismiss. The animation files are read on a worker thread by
 * LottieFileLoadTask, which hands the JSON back to the view.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class CameraTipsDialog extends BaseProDialog {

    /**
     * Set by bindModel; the title, description and Lottie directory all come from this one model.
     */
    private CameraTipsDialogModel model;
    /**
     * Receives 1 from the yes button and 0 from the no button; it may stay null, in which case a
     * click only dismisses the dialog.
     */
    private ValueCallback<Integer> resultCallback;

    public CameraTipsDialog(Context context) {
        super(context);
    }

    public void bindModel(CameraTipsDialogModel model) {
        this.model = model;

        Context context = getContext();
        String title = this.model.getTitle();
        String desc = this.model.getDesc();

        // content
        setDialogBgColor(Color.parseColor("#FF222222"));
        View lottieContainer = LayoutInflater.from(context).inflate(R.layout.camera_tips_lottie, null);
        // The inflated camera_tips_lottie layout must contain a LottieAnimationViewEx tagged
        // "lottie", otherwise this cast or the next call fails.
        LottieAnimationViewEx lottieView = (LottieAnimationViewEx) lottieContainer.findViewWithTag("lottie");
        lottieView.setRepeatCount(-1);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 触发 ResourceUtil 初始化
        int initState = ResourceUtil.sInitState;
        layoutParams.leftMargin = DimenUtil.dp2px( 20.0F);
        layoutParams.rightMargin = DimenUtil.dp2px( 20.0F);
        layoutParams.topMargin = DimenUtil.dp2px( 20.0F);
        layoutParams.bottomMargin = DimenUtil.dp2px( 18.0F);
        // The 20dp side margins here match the title row, the description row and
        // getTitleLeftPadding, so every row shares the same left edge.
        LinearLayout animationLL = ((BaseProDialog) this.addNewRow(1, layoutParams)).getCurrentRow();
        LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animationLL.addView(lottieContainer, lv);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LinearLayout.LayoutParams titleLv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLv.leftMargin = DimenUtil.dp2px( 20.0F);
        titleLv.rightMargin = DimenUtil.dp2px( 20.0F);
        titleLv.topMargin = DimenUtil.dp2px( 4.0F);
        LinearLayout titleLL = ((BaseProDialog) this.addNewRow(1, titleLv)).getCurrentRow();
        LinearLayout.LayoutParams titleLL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLL.addView(tvTitle, titleLL_LP);

        TextView tvDesc = new TextView(context);
        tvDesc.setText(desc);
        tvDesc.setTextColor(Color.WHITE);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        LinearLayout.LayoutParams descLv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLv.leftMargin = DimenUtil.dp2px( 20.0F);
        descLv.rightMargin = DimenUtil.dp2px( 20.0F);
        descLv.topMargin = DimenUtil.dp2px( 4.0F);
        LinearLayout descLL = ((BaseProDialog) this.addNewRow(1, descLv)).getCurrentRow();
        LinearLayout.LayoutParams descLL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLL.addView(tvDesc, descLL_LP);

        // The button row must exist before getYesButton and getNoButton are used below.
        this.addNewRow().addYesNoButton(ResourceUtil.getString(R.string.CameraGuideDialog_29af9f67), ResourceUtil.getString(R.string.CameraGuideDialog_abfe3aa7));
        DialogButton yesBtn = this.getYesButton();
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ViewGroup.MarginLayoutParams yesBtnLP = (ViewGroup.MarginLayoutParams) yesBtn.getLayoutParams();
        yesBtnLP.setMarginStart(DimenUtil.dp2px( 10.0F));
        yesBtnLP.setMarginEnd(DimenUtil.dp2px( 20.0F));
        // resultCallback is read at click time, so a callback set after bindModel still receives
        // the value.
        yesBtn.setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(1);
            }
            CameraTipsDialog.this.dismiss();
        });

        DialogButton noBtn = this.getNoButton();
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int btnNoBgColor = Color.parseColor("#14FFFFFF");
        ViewGroup.MarginLayoutParams noBtnLP = (ViewGroup.MarginLayoutParams) noBtn.getLayoutParams();
        noBtnLP.setMarginStart(DimenUtil.dp2px( 20.0F));
        noBtnLP.setMarginEnd(0);
        this.setNoButtonBackground(btnNoBgColor, btnNoBgColor);
        this.setNoButtonTextColor(Color.WHITE);
        noBtn.setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(0);
            }
            CameraTipsDialog.this.dismiss();
        });
        // Touching outside closes the dialog without running either button listener, so this class
        // sends no result value in that case.
        this.setCanceledOnTouchOutside(true);

        // 改变按钮样式
        this.setYesButtonTextColor(Color.WHITE);
        this.setYesButtonBackground(Color.parseColor("#0D53FF"), Color.parseColor("#0D53FF"));


        // The directory is expected to hold data.json and an images folder. The read happens off
        // the UI thread, so the animation appears only after the worker task finishes.
        String lottiePath = this.model.getLottieDir();
        ThreadManager.getWorkHandler().post(new LottieFileLoadTask(lottiePath, lottieView));

    }

    public void setResultCallback(ValueCallback<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }

    // 重写父类的布局尺寸
    @Override
    protected int getTitleLeftPadding() {
        // Returns 20dp so the title padding matches the 20dp side margins of the content rows
        // built in bindModel.
        int initState = ResourceUtil.sInitState;
        return DimenUtil.dp2px(20.0F);
    }

}
