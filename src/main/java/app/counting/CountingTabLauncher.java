/*
 * Opens the counting result web page after a capture. It clears any earlier result held for this
 * biz, picks the page URL and appends the mode, entry and query parameters. It then asks for a web
 * window through an OPEN_WEB_WINDOW message.
 */
package app.counting;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.gengalcontainer.GenealConfigBean;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigModel;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.CameraResultPresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.network.URLUtil;
import app.util5.StringUtils2;
import renneto.RenneToKeys;
import message.EventDispatcher;
import message.MessageIds;

public class CountingTabLauncher extends CameraResultPresenter<CameraResultParams, CountingPostInfo> {

    public CountingTabLauncher(@NonNull WindowManager2 windowManager,
            @NonNull CameraResultParams launchParams, @NonNull CountingPostInfo postInfo) {
        super(windowManager, launchParams, postInfo);
    }

    @Override
    protected void onBindResult() {
        // Clearing first means that a request from the new page made before this capture's result
        // is stored finds no item and gets no reply, instead of receiving an earlier result.
        CountingResultHelper.getInstance(viewModel.getBiz()).clearPostInfo();
        String url = null;
        boolean isHumanCounting = StringUtils2.equalsIgnoreCaseLength(viewModel.getBiz(), "human_counting");
        if (isHumanCounting || StringUtils2.equalsIgnoreCaseLength(viewModel.getBiz(), "stick_counting")) {
            url = "https://vt.app.example/blm/ai-count-638/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true";
        }
        // A non-blank result-page URL in GenealConfigModel's bean for this biz overrides the
        // built-in page; any other biz gets a URL only from that bean.
        GenealConfigBean bean = GenealConfigModel.getInstance().getConfigBean(viewModel.getBiz());
        if (bean != null && bean.mResultPage != null && !StringUtils2.isBlank(bean.mResultPage.mOpenUrl)) {
            url = bean.mResultPage.mOpenUrl;
        }
        url = URLUtil.addParam(url, "mode", viewModel.getBiz(), true);
        // Entry and query_from fall back to default and shoot when the launch params lack them,
        // while query_source is always default.
        url = URLUtil.addParam(url, "entry", params.getConfigString(RenneToKeys.ENTRY_KEY, "default"), true);
        url = URLUtil.addParam(url, "query_source", "default", true);
        url = URLUtil.addParam(url, "query_from", params.getConfigString(RenneToKeys.QUERY_FROM_KEY, "shoot"), true);
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        webWindowParams.sourceUrl = "camera";
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }

}
