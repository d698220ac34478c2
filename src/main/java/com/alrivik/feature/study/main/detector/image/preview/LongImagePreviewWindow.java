/*
 * Full-screen preview window for the long image, sharing one view model and context. It stacks
 * three parts vertically: a fixed-height top bar, a scalable image filling the remaining height
 * and a fixed-height bottom bar. The image comes from the view model's URL value, observed with
 * the lifecycle owner passed in. When built, the window reports two exposure statistics on a
 * background thread. It also supplies a page name, an spm and extra parameters for page
 * statistics.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

@SuppressLint("ViewConstructor")
public class LongImagePreviewWindow extends AbsWindow implements ExtraPageInfo {

    private final LongImagePreviewContext previewContext;

    public LongImagePreviewWindow(Context context, LongImagePreviewViewModel viewModel, LongImagePreviewContext previewContext, LifecycleDispatcher owner) {
        super(context);
        setWindowNickName("long_image_preview");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);
        this.previewContext = previewContext;

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Built before the statistics below, and its constructor reads getFileName, so the name is
        // already generated when those events are sent.
        LongImageTopBarLayout topLayout = new LongImageTopBarLayout(context, viewModel, previewContext);
        LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.dd60));
        contentLayout.addView(topLayout, topParam);

        SubsamplingScaleImageView detailImageView = new SubsamplingScaleImageView(context);
        detailImageView.setIsFitWidthType(true);
        detailImageView.setBackgroundColor(Color.parseColor("#F2F3F7"));
        // Height 0 with weight 1 gives the image view all the height left after the two bars.
        LinearLayout.LayoutParams detailParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1);
        contentLayout.addView(detailImageView, detailParam);

        LongImageBottomLayout bottomLayout = new LongImageBottomLayout(context, viewModel, previewContext);
        LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.dd62));
        contentLayout.addView(bottomLayout, bottomParam);

        getLayerContainer().addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each new URL value replaces the displayed image, with updates tied to the given owner.
        // Nothing shows until the view model provides a URL.
        viewModel.getImageUrl().observe(owner, url -> detailImageView.setImage(ImageSource.uri(url)));
        // Statistics are built and sent off the UI thread. The same parameter map is reported
        // twice, once for the webphoto page and once for the camera page.
        ThreadManager.execute(() -> {
            HashMap<String, String> params = LongImageStat.buildStatParams(previewContext);
            StatAgent.statExposure(StatEvent.create("page_visual_webphoto", "longpic_show", SpmUtils.joinWithDots("visual", "webphoto", "longpic", "show"), "visual"), params);
            StatAgent.statExposure(StatEvent.create("page_visual_camera", "longpic_show", SpmUtils.joinWithDots("visual", "camera", "longpic", "show"), "visual"), params);

        });

    }

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "pic_search");
        params.put("login", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        params.put("page_entry", previewContext.getPageEntry());
        params.put("source", previewContext.getSource());
        params.put("query", previewContext.getQuery()); //取不到填 ""
        params.put("url", previewContext.getUrl()); //取不到填 ""
        params.put("title", previewContext.getTitle());
        params.put("pic_select_number", previewContext.getPicSelectNumber());
        return params;
    }

    @Override
    public String getPageName() {
        return "page_pic_search_extract_pics";
    }

    @Override
    public String getSpm() {
        return "pic_search.longpic_preview";
    }
}
