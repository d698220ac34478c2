/*
 * Window host for the AI home page: it fills a shared view model from CMS configuration and reacts
 * to the model's events. The constructor sets the feature list (the CMS list with local image
 * paths, or four built-in entries), the quarkman switch and the optional title config. It then
 * subscribes observers for exit, login-bind, deeplink and search-query events on the host
 * lifecycle. An exit event first closes an open quarkman panel and closes the window only when the
 * panel is already closed.
 */
package com.alrivik.feature.quarkai;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.quarkai.model.QuarkAiTitleConfigCmsData;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cms.PelreTo;
import collection.CollectionUtils;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONException;
import org.json.JSONObject;

import windowhost.WindowHost;

/**
 * AI页面 host
 */
public class QuarkAiHomeWindow2 extends WindowHost {


    /**
     * Example: with quarkmanOpen true, the first exit only sets it to false; a second exit finds
     * it false and sends CLOSE_AI_HOME_WINDOW. A null value also counts as closed.
     */
    @Override
    public void onWindowExitEvent(boolean isSystemCall) {
        QuarkAiViewModel model = viewModel;
        if (model.getQuarkmanOpen().getValue() == Boolean.TRUE) {
            model.getQuarkmanOpen().setValue(Boolean.FALSE);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_AI_HOME_WINDOW, 0, 0,  null);
        }
    }

    /**
     * Shared with the window and the observers; the constructor writes its initial values.
     */
    private final QuarkAiViewModel viewModel;
    /**
     * Set by attachWindow and null until then.
     */
    private QuarkAiHomeWindow window;

    /** The window this host serves; it registers itself when it is built. */
    public void attachWindow(QuarkAiHomeWindow window) {
        this.window = window;
    }

    /**
     * Calls setValue on LiveData directly, so it must run on the main thread.
     */
    public QuarkAiHomeWindow2(@NonNull WindowManager2 wm, @NonNull QuarkAiViewModel viewModel, @NonNull QuarkAiPlaceholder binder) {
        super(wm);
        this.viewModel = viewModel;
        CMSMultiData<QuarkAiListCmsData> multi = CMSService.getInstance().getMultiDataConfig("cms_ai_home_options", QuarkAiListCmsData.class);
        // A missing or empty CMS list falls back to four built-in entries, each with its own
        // texts, URL and three colors.
        if (multi == null || CollectionUtils.isEmpty(multi.getBizDataList())) {
            MutableLiveData<List<QuarkAiListCmsData>> data = viewModel.getListData();
            List<QuarkAiListCmsData> list = new ArrayList<>();
            list.add(new QuarkAiListCmsData("icon_ai_health.png", "AI 健康问答", "健康自查，解读各类检验报告单",
                    "https://assistant.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&health_assistant_namespace=qurak_ui&entry=quark_ai&compass_params=prerender%3A1",
                    "#F5F0FF", "#F4EFFF", "#FCFAFF"));
            list.add(new QuarkAiListCmsData("icon_ai_question.png", "AI 讲题", "分步骤详细解答题目",
                    "https://pages.example/blm/ala-788/index?uc_param_str=utkpddprfrlo&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3AHANDLEBACKEVENT%401&entry=qme_card",
                    "#FFF2F4", "#FFF3F4", "#FFFCFC"));
            list.add(new QuarkAiListCmsData("icon_ai_ppt.png", "AI PPT", "智能大纲生成与排版美化",
                    "https://pages.example/blm/ai-tpl-734/m-home?uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=ailist&webCompassApp=true",
                    "#FFEDD6", "#FFF4E9", "#FFFDFC"));
            list.add(new QuarkAiListCmsData("icon_ai_file.png", "AI 文件总结", "快速提炼文件重点",
                    "https://pages.example/blm/ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true",
                    "#F1F3FF", "#F2F6FF", "#F8FDFF"));
            data.setValue(list);
        } else {
            CMSMultiData<QuarkAiListCmsData> config = multi;
            List<QuarkAiListCmsData> bizDataList = config.getBizDataList();
            // Each CMS item's image path joins the config's save directory and its icon file name.
            // Example: directory d and icon a.png give d/a.png on Android.
            for (QuarkAiListCmsData item : bizDataList) {
                item.imagePath = config.getTorleNiaSavePath() + File.separator + item.icon;
            }
            viewModel.getListData().setValue(bizDataList);
        }

        // true is the fallback when the key has no configured value.
        viewModel.getQuarkmanEnabled().setValue(PelreTo.getBoolean("cms_ai_home_enable_quarkman", true));

        CMSMultiData<QuarkAiTitleConfigCmsData> titleConfigData = CMSService.getInstance().getMultiDataConfig("cms_cd_ai_home_title_config", QuarkAiTitleConfigCmsData.class);
        // Title config is optional; without it titleConfig keeps its initial null. Only the first
        // entry is used, and imagePath is set only when an icon name is present.
        if (titleConfigData != null && !CollectionUtils.isEmpty(titleConfigData.getBizDataList())) {
            QuarkAiTitleConfigCmsData config = titleConfigData.getBizDataList().get(0);
            if (!TextUtils.isEmpty(config.icon)) {
                config.imagePath = titleConfigData.getTorleNiaSavePath() + File.separator + config.icon;
            }
            viewModel.getTitleConfig().setValue(config);
        }
        QuarkAiViewModel model = this.viewModel;
        // Observers are bound to the host's lifecycle owner, so LiveData stops delivering to them
        // once that owner is destroyed.
        model.getWindowExitEvent().observe(getLifecycleOwner(), new WindowExitObserver(this));
        model.getLoginBindEvent().observe(getLifecycleOwner(), new LoginBindObserver(this));
        model.getDeeplinkEvent().observe(getLifecycleOwner(), new DeeplinkObserver());
        model.getSearchQueryEvent().observe(getLifecycleOwner(), new SearchQueryObserver(this));
    }

    /**
     * Called from LoginBindObserver's lambda with the host. Code 0 opens the quarkman panel
     * through postValue, which may be called from any thread. A null result or bad JSON leaves the
     * panel unchanged, while a missing code reads as 0 and opens it.
     */
    public static void handleBindResult(QuarkAiHomeWindow2 quarkAiHomeWindow, JSApiResult bizData) {
        if (bizData.getResult() != null) {
            try {
                JSONObject resultObject = new JSONObject(bizData.getResult());
                int code = resultObject.optInt("code");
                if (code == 0) {
                    quarkAiHomeWindow.viewModel.getQuarkmanOpen().postValue(true);
                }
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    /**
     * Returns the configured quarkman URL or the built-in default. directOpen appends entry and
     * prerender parameters starting with "&", so the base URL must already carry a query string.
     */
    public static String getDeeplink(boolean directOpen) {
        String deeplink = PelreTo.getString("cms_ai_home_quark_man_deeplink", "https://assistant.example/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3AN_BAR_BG_MODE%401&uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutgpnxkp");
        if (directOpen) {
            deeplink = deeplink + "&entry=quark_ai&compass_params=prerender%3A1";
        }
        return deeplink;
    }
}
