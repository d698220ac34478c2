package com.alrivik.feature.study.nu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.selsara.cms.CameraHomeNaviConfig;
import com.alrivik.feature.selsara.cms.CameraHomeNaviModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.meltabex.MeltaBexStats;

import app.sysinfo.DimenUtil;

import message.EventDispatcher;
import message.MessageIds;

public class AssetFlutterFakeView extends FrameLayout {


    private ImageView logoView;

    private GridView headGrid;

    private GridView bodyGrid;

    private Button takePicButton;

    private FrameLayout tipView;

    public AssetFlutterFakeView(@NonNull Context context) {
        super(context);
        logoView = new ImageView(context);
        FrameLayout.LayoutParams params = new LayoutParams(DimenUtil.dpToPx(99), DimenUtil.dpToPx(22));
        params.leftMargin = DimenUtil.dpToPx(20);
        params.topMargin = DimenUtil.dpToPx(54.5f);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        logoView.setImageDrawable(ResourceUtil.loadDrawable("home_camera_logo.png"));
        logoView.setColorFilter(Color.BLACK);
        addView(logoView, params);
        // The config and its head and body.plan1 lists are read once here and must be non-null at
        // construction; later config changes do not reach this view.
        CameraHomeNaviConfig config = CameraHomeNaviModel.getInstance().getConfig();
        headGrid = new GridView(context);
        headGrid.setNumColumns(4);
        // The head grid is 72dp tall, inset 15dp on each side and placed 139.5dp from the top,
        // below the logo, which ends at 54.5 + 22 = 76.5dp.
        params = new LayoutParams(-1, DimenUtil.dpToPx(72));
        params.gravity = Gravity.TOP;
        params.topMargin = DimenUtil.dpToPx(139.5f);
        params.leftMargin = DimenUtil.dpToPx(15);
        params.rightMargin = DimenUtil.dpToPx(15);
        AssetFakeListAdapter adapter = new AssetFakeListAdapter(context, config.head, AssetFakeListAdapter.Type.BIG);
        addView(headGrid, params);
        headGrid.setGravity(Gravity.CENTER);
        headGrid.setAdapter(adapter);
        bodyGrid = new GridView(context);
        bodyGrid.setNumColumns(5);
        bodyGrid.setVerticalSpacing(DimenUtil.dpToPx(19));
        params = new LayoutParams(-1, -2);
        params.gravity = Gravity.TOP;
        // The body card starts at 225.5dp: the head grid ends at 139.5 + 72 = 211.5dp, which
        // leaves a 14dp gap.
        params.topMargin = DimenUtil.dpToPx(225.5f);
        params.leftMargin = DimenUtil.dpToPx(13);
        params.rightMargin = DimenUtil.dpToPx(13);
        // bodyViewParams is the card container, a FrameLayout with a white background rounded 12dp
        // on all corners. The body grid sits inside it with 15dp above and below and takes its
        // height from its content.
        FrameLayout bodyViewParams = new FrameLayout(context);
        int radius = DimenUtil.dpToPx(12);
        bodyViewParams.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFFFFFFFF));
        LayoutParams adjustedBodyParams = new LayoutParams(-1, -2);
        adjustedBodyParams.topMargin = DimenUtil.dpToPx(15);
        adjustedBodyParams.bottomMargin = DimenUtil.dpToPx(15);
        adapter = new AssetFakeListAdapter(context, config.body.plan1, AssetFakeListAdapter.Type.SMALL);
        bodyViewParams.addView(bodyGrid, adjustedBodyParams);
        bodyGrid.setAdapter(adapter);
        bodyGrid.setGravity(Gravity.CENTER);
        addView(bodyViewParams, params);
        takePicButton = new Button(context);
        takePicButton.setBackground(ResourceUtil.getDrawable("asset_take_pic_icon.png"));
        params = new LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(60));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = DimenUtil.dpToPx(10);
        addView(takePicButton, params);
        takePicButton.setOnClickListener((view) -> {
            // The button stays visible after a tap; it only opens the URL and reports the click
            // with false.
            String targetUrl = "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fminiapps.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, targetUrl);
            MeltaBexStats.reportFakeClick(false);
        });
        // The tip is a 112x40dp bubble placed 74dp above the bottom: the 60dp button plus its 10dp
        // margin ends at 70dp, leaving a 4dp gap. Inside it, a 112x34dp rounded box sits at the
        // top and a 20x6dp arrow at the bottom centre.
        tipView = new FrameLayout(context);
        FrameLayout tipTextViewContainer = new FrameLayout(context);
        radius = DimenUtil.dpToPx(8);
        tipTextViewContainer.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFFD9E8FF));
        params = new LayoutParams(DimenUtil.dpToPx(112), DimenUtil.dpToPx(34));
        tipView.addView(tipTextViewContainer, params);
        TextView tipTextView = new TextView(context);
        tipTextView.setTextColor(0xFF2C61C6);
        tipTextView.setTextSize(12);
        tipTextView.setText(ResourceUtil.getString(R.string.AssetFlutterFakeView_b3ef3d37));
        tipTextView.setTypeface(Typeface.DEFAULT_BOLD);
        params = new LayoutParams(-2, -2);
        params.leftMargin = DimenUtil.dpToPx(12);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        tipTextViewContainer.addView(tipTextView, params);
        ImageView closeTipTextView = new ImageView(context);
        closeTipTextView.setImageDrawable(ResourceUtil.getDrawable("camera_privacy_cancel.png"));
        closeTipTextView.setColorFilter(0xFF2C61C6);
        params = new LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        params.rightMargin = DimenUtil.dpToPx(8);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        tipTextViewContainer.addView(closeTipTextView, params);
        // The close icon consumes its own tap, so tipView's listener does not fire; the bubble is
        // hidden without opening the URL or reporting.
        closeTipTextView.setOnClickListener((view) -> tipView.setVisibility(GONE));
        ImageView bottomArrowView = new ImageView(context);
        bottomArrowView.setImageDrawable(ResourceUtil.getDrawable("result_pop_bottom_arrow.png"));
        bottomArrowView.setColorFilter(0xFFD9E8FF);
        params = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(6));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tipView.addView(bottomArrowView, params);
        // A tap anywhere else on the bubble opens the URL, reports the click with true and then
        // hides the bubble.
        tipView.setOnClickListener((view) -> {
            String targetUrl = "https://www.portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fminiapps.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, targetUrl);
            MeltaBexStats.reportFakeClick(true);
            tipView.setVisibility(GONE);
        });
        params = new LayoutParams(DimenUtil.dpToPx(112), DimenUtil.dpToPx(40));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = DimenUtil.dpToPx(74);
        addView(tipView, params);
        // The bubble starts hidden, and showTipView is the only method here that shows it.
        tipView.setVisibility(GONE);
        setBackgroundColor(0xFFF0F0F0);
    }

    public void showTipView() {
        if (tipView != null) {
            tipView.setVisibility(VISIBLE);
        }
    }
}
