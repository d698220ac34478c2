/*
 * Keeps the local path of an unzipped lottie pack that arrives through the CMS key
 * cms_intelligent_cinema_ai_resolution_lottie. The constructor registers the singleton as a
 * multi-data listener, so pushed configs reach onMultiDataChanged, while refreshConfig pulls the
 * current config on demand. Both routes go through handleConfigData, which takes the first biz
 * entry's fileUrl, unzips the pack asynchronously and stores the path the unzipper emits.
 * getLottiePath returns that path, and clearLottiePath blanks it and hands the directory to a
 * CacheDirDeleter.
 */
package ai.resolution.tip;

import android.text.TextUtils;

import app.torlenia.CmsPackUnzipper;
import reactive.DataObserver;
import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.video.player.resolution.AIResolutionLottieCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class AIResolutionLottieManager implements MultiDataConfigListener<AIResolutionLottieCMSData> {
    /**
     * Unzipper bound to the same CMS key that the listener and refreshConfig use; it receives the
     * whole CMSMultiData along with the file URL.
     */
    private final CmsPackUnzipper loader = new CmsPackUnzipper("cms_intelligent_cinema_ai_resolution_lottie");

    /**
     * Written from the unzip observer's onNext and read by getLottiePath. It is null until an
     * unzip emits a non-blank path and is an empty string after clearLottiePath.
     */
    private String lottiePath;

    /**
     * The holder class is initialized on the first getInstance call, so the instance and its
     * listener registration are created lazily and only once.
     */
    private static class InstanceHolder {
        static AIResolutionLottieManager INSTANCE = new AIResolutionLottieManager();
    }

    public static AIResolutionLottieManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    AIResolutionLottieManager() {
        CMSService.getInstance().addMultiDataConfigListener("cms_intelligent_cinema_ai_resolution_lottie", false, this);
    }

    private void handleConfigData(CMSMultiData<AIResolutionLottieCMSData> cmsMultiData) {
        if (cmsMultiData == null) {
            return;
        }
        List<AIResolutionLottieCMSData> bizDataList = cmsMultiData.getBizDataList();
        if (bizDataList == null || bizDataList.isEmpty()) {
            return;
        }
        // Only the first entry is used and any later ones are ignored; an entry with an empty
        // fileUrl leaves the stored path unchanged.
        AIResolutionLottieCMSData data = bizDataList.get(0);
        if (TextUtils.isEmpty(data.fileUrl)) {
            return;
        }
        loader.unzipPackAsync(cmsMultiData, data.fileUrl).subscribe(new DataObserver() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // A blank emitted path is ignored, so it cannot overwrite a path stored earlier.
                String path = (String) o;
                if (StringUtils2.isNotBlank(path)) {
                    lottiePath = path;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    public void refreshConfig() {
        CMSMultiData<AIResolutionLottieCMSData> config = CMSService.getInstance().getMultiDataConfig("cms_intelligent_cinema_ai_resolution_lottie", AIResolutionLottieCMSData.class);
        handleConfigData(config);
    }

    public void clearLottiePath() {
        if (!TextUtils.isEmpty(lottiePath)) {
            File file = new File(lottiePath);
            // The path is blanked before deletion is scheduled, so getLottiePath stops returning a
            // directory that is about to be removed.
            lottiePath = "";
            ThreadManager.g(new CacheDirDeleter(file));
        }
    }

    public String getLottiePath() {
        return lottiePath;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<AIResolutionLottieCMSData> cmsMultiData, boolean b) {
        handleConfigData(cmsMultiData);
    }
}
