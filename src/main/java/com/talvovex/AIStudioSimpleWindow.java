/*
 * Shows the AI studio page for one AiToolRequest. The constructor builds a white, full-size
 * container holding an AIStudioSimpleViewController, configured with one cut item per cut option
 * and one expand item per size option from AiCutConfigManager. The view controller calls back into
 * this window to close, reset and generate, and a generate action builds a result URL from the
 * request and asks for a web window through EventDispatcher. The back key and back clicks go
 * through the close listener set by the owner. Page name, spm and stats switch between expand and
 * definition variants on the request's mode-one flag.
 */
package com.talvovex;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvovex.cms.AiCutOptionData;
import com.talvovex.cms.AiExpandOptionData;
import com.talvovex.view.AIStudioSimpleConfig;
import com.talvovex.view.AIStudioSimpleViewController;
import com.talvovex.view.AiExpandItem;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.network.URLUtil;

import app.view2.OnCloseListener;
import app.view2.ResetContainerListener;
import app.view2.ResolutionPresets;

import action.ActionListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ai.cut.config.AiCutConfigManager;

import app.ui.MediaRecord;

import app.stat4.PageIdentity;

import app.miniprogram2.SpmBuilder;

import ai.gartedor.MellaZoUrls;
import ai.gartedor.MellaZoStat;

import app.util5.StringUtils2;

import app.aitool2.AiToolRequest;

import message.EventDispatcher;
import message.MessageIds;

/**
 * The window is its own swipe-helper callback target, its view controller's action listener and
 * its reset listener; the swipe callbacks do nothing.
 */
public class AIStudioSimpleWindow extends AbsWindow implements
        WindowCallbacks, ActionListener, PageIdentity, ResetContainerListener {

    private OnCloseListener closeListener;
    private WindowManager2 windowManager;
    public FrameLayout container;
    /**
     * Recreated each time initContainer runs, so a refresh replaces it along with its listeners.
     */
    private AIStudioSimpleViewController viewController;
    /**
     * Set in initContainer; stats, page name, spm and the result URL all read this request.
     */
    private AiToolRequest route;

    public AIStudioSimpleWindow(Context context, WindowManager2 manager, AiToolRequest route) {
        super(context);
        // Grouped as aistudio, transparent, not single-top, with swipe and edge slide off, and
        // clickable so this view consumes touches that reach it.
        this.setWindowGroup("aistudio");
        this.setTransparent(true);
        this.setSingleTop(false);
        this.setEnableSwipeGesture(false);
        this.setEnableEdgeSlide(false);
        this.setEnableSwipeGesture(false);
        this.setClickable(true);

        windowManager = manager;
        // The swipe helper reports to this window, whose swipe callbacks are empty.
        getWindowSwipeHelper().setWindowCallbacks(this);

        initContainer(context, route);
    }

    @Override
    protected void onWindowStateChange(byte state) {
        // State 1 triggers page-view and exposure stats. An empty subtitle is first set to
        // result_page, so after openResultPage clears it, the next state-1 event reports
        // result_page again.
        if (1 == state) {
            if (route != null) {
                if (TextUtils.isEmpty(route.getSubtitle())) {
                    route.setSubtitle("result_page");
                }
                MellaZoStat.statPageView(this, route.isModeOne(), route.getSubtitle());
                MellaZoStat.statExpose(route.isModeOne(), route.getSubtitle());
                if (viewController != null) {
                    viewController.reportStatistics();
                }
            }
        }
    }

    private void initContainer(Context context, AiToolRequest route) {
        this.route = route;

        // On a refresh the previous container is still present, so the layer container is emptied
        // before the new one is added, which keeps a single content container.
        if (container != null) {
            getLayerContainer().removeAllViews();
        }
        container = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.WHITE);
        getLayerContainer().addView(container);

        AIStudioSimpleConfig config = new AIStudioSimpleConfig();

        // The route must be non-null here, because its source, mode and floating flag are read
        // without checks.
        config.setImageTask(route);

        //获取抠图配置
        List<AiCutOptionData> cutOptions = AiCutConfigManager.getInstance().getCutOptions();
        String src = route.getSource();
        String mode = route.getMode();
        boolean isClouddrive = route.isFloatingEnabled();
        ArrayList<MediaRecord> items = new ArrayList<>();
        for (AiCutOptionData optionData : cutOptions) {
            String picQuality = optionData.getTitle();
            // Cut option titles serve as keys into the resolution presets. A title missing from
            // the map falls back to the 高清 entry, so an unknown title gets the 高清 width and height
            // as w and h.
            int[] wh = ResolutionPresets.RESOLUTIONS.containsKey(picQuality)
                    ? ResolutionPresets.RESOLUTIONS.get(picQuality) : ResolutionPresets.RESOLUTIONS.get("高清");
            int w = wh[0];
            int h = wh[1];
            // Each record carries the option title, the request's source, its floating flag as the
            // cloud-drive marker, the preset size, the mode and the option id.
            MediaRecord mediaRecord = new MediaRecord(optionData.getTitle(),
                    src, isClouddrive, w, h, mode, optionData.id);
            items.add(mediaRecord);
        }
        config.setCutItems(items);

        List<AiExpandOptionData> sizeOptions = AiCutConfigManager.getInstance().getSizeOptions();
        isClouddrive = route.isFloatingEnabled();
        ArrayList<AiExpandItem> configs = new ArrayList<>();
        for (AiExpandOptionData sizeOption : sizeOptions) {
            // Expand items pair each size option's title, id and picture with the same source and
            // floating flag, and keep the option itself.
            AiExpandItem item = new AiExpandItem(sizeOption.getTitle(), src, isClouddrive, sizeOption.getId(),
                    sizeOption.getPic(), sizeOption);
            configs.add(item);
        }
        config.setExpandItems(configs);

        viewController = new AIStudioSimpleViewController(context, config, route.getMode());
        // The back click closes through handleClose, which does nothing while no close listener is
        // set.
        viewController.setOnBackClickListener(isAnimated -> handleClose(isAnimated));
        // Reset requests and generate actions from the view controller are delivered to this
        // window.
        viewController.setOnResetContainerListener(this);
        viewController.setActionListener(this);

        container.addView(viewController);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns null, so this window offers its swipe helper no view behind itself.
     */
    @Override
    public View onGetViewBehind(View window) {
        return null;
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {

    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        return false;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /** Closes the window through its close listener (SimpleWindowHolder's back click). */
    public static void notifyClose(AIStudioSimpleWindow window, boolean isAnimated) {
        window.handleClose(isAnimated);
    }

    /**
     * Closing is left entirely to the listener, which AIStudioController sets to remove this
     * window from its stack and pop the manager.
     */
    private void handleClose(boolean isAnimated) {
        long timeConsume = System.currentTimeMillis();
        if (closeListener != null) {
            closeListener.onClose(isAnimated);
        }
    }

    @Override
    public String getPageName() {
        // Mode-one requests report as the expand page, and all others, including a null route, as
        // the definition page; getSpm follows the same split.
        String pageName = "page_ai_pic_definition";
        if (route != null && route.isModeOne()) {
            pageName = "page_ai_pic_expand";
        }
        return pageName;
    }

    @Override
    public String getSpm() {
        String myspm = "ai_pic_definition";
        if (route != null && route.isModeOne()) {
            myspm = "ai_pic_expand";
        }
        return SpmBuilder.buildSpm(myspm, "0", "0");
    }

    /**
     * 点击生成按钮打开结果页面
     */
    @Override
    public void openResultPage(Object item) {
        // Read before the try block, so a request without an OSS response simply leaves out the
        // material parameters below.
        AIOssCallbackResponse ossResponse = route.getOssResponse();
        //打开结果页
        try {
            // Each appendParam call returns the extended URL, so every step reassigns url; the
            // source and other free text are URL-encoded with UTF-8 before they are appended.
            String url = MellaZoUrls.getBaseUrl();
            url = URLUtil.appendParam(url, "q", "", true);
            url = URLUtil.appendParam(url, "gen_type", route.getMode(), true);
            url = URLUtil.appendParam(url, "uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi", true);
            url = URLUtil.appendParam(url, "from", "kkframenew", true);
            url = URLUtil.appendParam(url, "fp_from", "result_page", true);
            // t_show_material is 1 for resumable requests and 0 otherwise; stat_refer_pic_from and
            // file_from likewise follow the mode-one and floating flags.
            url = URLUtil.appendParam(url, "t_show_material", route.isResumable() ? "1" : "0", true);
            url = URLUtil.appendParam(url, "file_url", URLEncoder.encode(route.getSource(), "UTF-8"), true);
            url = URLUtil.appendParam(url, "stat_refer_pic_from", route.isModeOne() ? "ai_expand" : "ai_definition", true);
            url = URLUtil.appendParam(url, "file_from", route.isFloatingEnabled() ? "cloud_drive" : "local", true);

            // Floating-enabled requests are treated as cloud-drive files: the source is sent again
            // as clouddrive_img_url, and the title, when present, is sent as the thumbnail.
            if (route.isFloatingEnabled()) {
                url = URLUtil.appendParam(url, "clouddrive_img_url", URLEncoder.encode(route.getSource(), "UTF-8"), true);
                if (!TextUtils.isEmpty(route.getTitle())) {
                    url = URLUtil.appendParam(url, "clouddrive_thumbnail", URLEncoder.encode(route.getTitle(), "UTF-8"), true);
                }
            }

            //处理参数
            if (route.isModeOne() && item instanceof AiExpandItem) {
                //扩图参数
                url = URLUtil.appendParam(url, "out_shape", URLEncoder.encode(((AiExpandItem) item).getFrameSizeText(), "UTF-8"), true);
                // Expand items supply frame size, content size, center ratio and index; in mode
                // one, any other kind of item adds no shape parameters.
                url = URLUtil.appendParam(url, "out_ori_shape", URLEncoder.encode(((AiExpandItem) item).getContentSizeText(), "UTF-8"), true);
                url = URLUtil.appendParam(url, "out_central_point", URLEncoder.encode(((AiExpandItem) item).getRatioText(), "UTF-8"), true);
                // In mode two the item is cast to MediaRecord, and its thumbnail text is sent as
                // the resolution.
                url = URLUtil.appendParam(url, "out_rotation", ((AiExpandItem) item).getIndexText(), true);
            } else if (route.isModeTwo()) {
                //清晰度参数
                url = URLUtil.appendParam(url, "resolution", ((MediaRecord) item).getThumbnail(), true);
            }

            // When data is null, material_id is sent empty and material_url is left out.
            if (ossResponse != null) {
                url = URLUtil.appendParam(url, "material_id", URLEncoder.encode((ossResponse.data != null ? ossResponse.data.ws_gid : ""), "UTF-8"), true);
                if (ossResponse.data != null) {
                    // material_url uses the CDN address when it is not blank and otherwise the
                    // plain material URL.
                    url = URLUtil.appendParam(url, "material_url", URLEncoder.encode(StringUtils2.isNotBlank(ossResponse.data.material_cdn_url) ? ossResponse.data.material_cdn_url : ossResponse.data.material_url, "UTF-8"), true);
                }
            }

            // The finished URL goes out as a pinned web window request through
            // MSG_OPEN_WEB_WINDOW.
            WebWindowParams params = new WebWindowParams();
            params.channel = url;
            params.isPinned = true;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);

            // Click stats send the expand description and index for expand items and the thumbnail
            // for media records, with empty strings for whatever does not apply.
            String outRatio = "", outDef = "", outIndex = "";
            if (item instanceof AiExpandItem) {
                outRatio = ((AiExpandItem) item).getDescription();
            }
            if (item instanceof MediaRecord) {
                outDef = ((MediaRecord) item).getThumbnail();
            }
            outIndex = item instanceof AiExpandItem ? ((AiExpandItem)item).getIndexText() : "";
            // Reports with the subtitle still set, before it is cleared below.
            MellaZoStat.statGenerateClick(route.isModeOne(), route.getSubtitle(), outRatio, outDef, outIndex);

            // Any exception thrown earlier, such as an encoding failure or a failed cast, skips
            // the web window, the click stat and this reset alike, and nothing is reported.
            route.setSubtitle("");
        } catch (Exception e) {
            //ignore
        }
    }

    public void bindRoute(AiToolRequest route) {
        long timeConsume = System.currentTimeMillis();
    }

    /**
     * Rebuilds the whole content for a new request, replacing the route, the container and the
     * view controller.
     */
    public void refreshContainer(AiToolRequest route) {
        initContainer(getContext(), route);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key up only and always consumed; it closes through the close
        // listener, and the manager pops the top window only when no listener is set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long timeConsume = System.currentTimeMillis();
            if (closeListener != null) {
                handleClose(true);
            } else if (windowManager != null) {
                windowManager.popWindow(true);
            }
            return true;
        }
        // Back key-down events and all other keys go to the default dispatch.
        return super.dispatchKeyEvent(event);
    }
}
