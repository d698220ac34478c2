/*
 * Holds the lottie entry that the search-bar left button may play and decides whether to show it.
 * displayLottie takes the entry from HomeAiPickLottieCms, clears the cached files when the entry
 * is incomplete or disabled, and stores the result as cmsData. It then applies the fatigue check
 * and the current left-icon type before sending the animation path as a message. getDisplayData
 * returns the same entry to callers, subject to a short throttle and the festival checks, and
 * reportExposure logs an exposure event and records the show for the fatigue count.
 */
package app.homepage.aipick;

import android.os.Bundle;
import android.text.TextUtils;

import app.ai.search.AiSearchToolUtils;
import searchmode.SearchModeUtil;
import message.EventDispatcher;
import message.MessageIds;
import app.evrano.EvraNoFacade;
import app.storage3.CachePathUtil;
import app.storage3.FatigueTracker;
import app.util5.StringUtils2;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.homepage.HomeSearchBarConfig;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class HomeAiPickOperation {
    /**
     * Set only by displayLottie, and null when the last entry was incomplete or disabled.
     */
    private HomeOperationCommonCMSData cmsData;
    private boolean showing;
    /**
     * Shared fatigue record used by both display checks and by reportExposure.
     */
    private final FatigueTracker verifier = new FatigueTracker("HomeAiPickOperation");
    /**
     * Time of the last call that got past the 300 ms throttle.
     */
    private long lastCheckTime;

    HomeAiPickOperation(ConstructorTagB tag) {
    }

    private static class Holder {
        static HomeAiPickOperation INSTANCE = new HomeAiPickOperation(null);
    }

    public static HomeAiPickOperation getInstance() {
        return Holder.INSTANCE;
    }

    public HomeOperationCommonCMSData getDisplayData() {
        // Calls within 300 ms of the last accepted one return null without updating the time:
        // calls at 1000 and 1200 give null for the second, while a call at 1350 passes.
        if (System.currentTimeMillis() - lastCheckTime < 300) {
            return null;
        }
        lastCheckTime = System.currentTimeMillis();
        if (cmsData == null || !verifier.allowEntry(cmsData, "D7401E82A2C74489BE864CC7C721BD89", "08831585BEC7C282350841A2AC556E45")) {
            return null;
        }
        // A festival word or any non-normal lottie type takes precedence, so no entry is returned.
        if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL ||
                EvraNoFacade.getInstance().getLottieType() != IntegrationPresetConfig.EvraNoLottieType.NORMAL) {
            return null;
        }
        return cmsData;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void reportExposure() {
        showing = true;
        String id = "";
        if (cmsData != null) {
            id = cmsData.taskId;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onEvent(HomePageStatKeys.EXPOSURE_EVENT, map);
        // Captured before the background task, so a later displayLottie that replaces cmsData does
        // not change which entry's show is recorded; it may be null, with id "".
        HomeOperationCommonCMSData data = cmsData;
        ThreadManager.execute(() -> FatigueTracker.recordShow(verifier, data, "08831585BEC7C282350841A2AC556E45", "D7401E82A2C74489BE864CC7C721BD89"));
    }

    public static void displayLottie(HomeAiPickOperation operation, HomeOperationCommonCMSData data/*不用*/) {
        HomeOperationCommonCMSData cmsData = HomeAiPickLottieCms.Holder.INSTANCE.getData();
        ULog.i("HomeAiPickOperation", "extractData");
        // The entry needs its url, task id and an extracted path, and the model must be enabled;
        // otherwise the cached files are cleared and nothing is shown.
        if (cmsData == null || !HomeAiPickLottieCms.Holder.INSTANCE.isEnabled() ||
                TextUtils.isEmpty(cmsData.lottieUrl) ||
                TextUtils.isEmpty(cmsData.taskId) ||
                TextUtils.isEmpty(cmsData.lottieDestPath)) {
            // Cleanup runs on a worker thread and passes the same preference keys and folder names
            // that the download uses.
            ThreadManager.execute(() -> CachePathUtil.clearCache("D7401E82A2C74489BE864CC7C721BD89", "DBB70E5B7A2F78693235D9361C8212C3",
                    "cms_homepage_searchbar_left_btn_lottie", ".home_ai_pick_lottie20250213"));
            cmsData = null;
        } else {
            ULog.i("HomeAiPickOperation", "extractData has data");
        }
        operation.cmsData = cmsData;

        ULog.i("HomeAiPickOperation", "displayVerify");
        if (operation.cmsData == null || !operation.verifier.allowEntry(operation.cmsData, "D7401E82A2C74489BE864CC7C721BD89", "08831585BEC7C282350841A2AC556E45")) {
            return;
        }
        ULog.i("HomeAiPickOperation", "displayVerify entryAllow");
        data = operation.cmsData;
        ULog.i("HomeAiPickOperation", "displayReal");
        if (StringUtils2.isNotBlank(data.lottieUrl) && StringUtils2.isNotBlank(data.lottieDestPath)
                && TextUtils.equals(HomeSearchBarConfig.getLeftIconType().code, data.key)) {
                // For the deep-think icon, a search mode other than normal stops the lottie from
                // being sent.
                if (HomeSearchBarConfig.getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK
                        && !SearchModeUtil.isNormalMode(AiSearchToolUtils.getToolId())) {
                    ULog.i("HomeAiPickOperation", "displayReal already set deep seek");
                    return;
                }
                ULog.i("HomeAiPickOperation", "displayReal send");
                Bundle bundle = new Bundle();
                // HomeAiPickLottieCms sets lottieRepeatTime to "1", so parseInt gives 1 here.
                bundle.putInt("repeatTime", Integer.parseInt(data.lottieRepeatTime));
                bundle.putString("lottie_path", data.lottieDestPath);
                bundle.putBoolean("stopWithEndState", TextUtils.equals(data.lottieEndStatus, "1"));
                ULog.i("HomeAiPickOperation", "displayReal apply lottie");
                EventDispatcher.getInstance().send(MessageIds.HOME_LEFT_BTN_LOTTIE, 0, 0, bundle);
        }
    }
}
