/*
 * Singleton that serves read-mode settings from the first entry of the
 * cms_quark_read_model_all_config CMS data, with each getter falling back to a default when no
 * config is present. Every getter first calls loadConfig, which runs once per instance: it reads
 * the current config, starts an unzip of its lottie pack and registers this object for updates.
 * When the unzip emits a directory, the data.json and images paths are set from it and a
 * ReadModelJsFileDeleter is queued. Later updates through onMultiDataChanged replace the config
 * only; they neither unzip again nor change the lottie paths.
 */
package readmodel.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.webwindow.readmodel.model.cms.ReadModeCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import app.torlenia.CmsPackUnzipper;
import io.reactivex.disposables.Disposable;
import reactive.DataObserver;
import stringutil.StringHelper;

import org.jetbrains.annotations.NotNull;

public class ReadModelPelreTo implements MultiDataConfigListener<ReadModeCmsData> {
    /**
     * Read by every getter; replaced by onMultiDataChanged and null while CMS has supplied no
     * data.
     */
    private ReadModeCmsData config;
    /**
     * Created in loadConfig only when a config entry exists.
     */
    private CmsPackUnzipper lottieResource;
    /**
     * Set to the emitted directory plus "/data.json"; null until the unzip emits a usable
     * directory.
     */
    private String dataJsonPath;
    private String lottieImagesPath;
    /**
     * Set at the end of loadConfig so its body runs only once.
     */
    private boolean initialized = false;

    private static class InstanceHolder {
        static ReadModelPelreTo instance = new ReadModelPelreTo();
    }

    private ReadModelPelreTo() {
    }

    /**
     * Package-private static accessor that lets ReadModelJsFileDeleter read the field without
     * triggering loadConfig.
     */
    static String getDataJsonPath(ReadModelPelreTo readModelPelreTo) {
        return readModelPelreTo.dataJsonPath;
    }

    public static ReadModelPelreTo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized so concurrent first calls cannot register the listener or start the unzip
     * twice.
     */
    private synchronized void loadConfig() {
        if (!this.initialized) {
            CMSMultiData<ReadModeCmsData> multiData = CMSService.getInstance().getMultiDataConfig("cms_quark_read_model_all_config", ReadModeCmsData.class);
            // A null or empty list leaves config as it was.
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                this.config = multiData.getBizDataList().get(0);
            }
            // Without config no unzip starts, and a config arriving later through
            // onMultiDataChanged does not start one either, so both lottie paths stay unset.
            if (this.config != null) {
                if (this.lottieResource == null) {
                    this.lottieResource = new CmsPackUnzipper("cms_quark_read_model_all_config");
                }
                // Receives the whole multiData and the lottie url; the directory path comes back
                // through onNext below.
                this.lottieResource.unzipPackAsync(multiData, this.config.readModelLottieUrl).subscribe(new DataObserver() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        ULog.i("ReadModelCmsModel", "getLottieResourceDirObservable, onError:" + e.toString());
                    }

                    @Override
                    public void onNext(@NotNull Object o) {
                        String lottieDirPath = (String) o;
                        ULog.i("ReadModelCmsModel", "lottieDirPath:" + lottieDirPath);
                        // Both the configured lottie url and the emitted directory must be
                        // non-blank, otherwise the paths stay unset. For example, directory
                        // /x/lottie gives /x/lottie/data.json and /x/lottie/images.
                        if (StringHelper.isNotBlank(ReadModelPelreTo.this.config.readModelLottieUrl) && StringHelper.isNotBlank(lottieDirPath)) {
                            ReadModelPelreTo.this.dataJsonPath = lottieDirPath + "/data.json";
                            ReadModelPelreTo.this.lottieImagesPath = lottieDirPath + "/images";
                            // The deleter reads dataJsonPath when it runs, so it targets the path
                            // just assigned.
                            ThreadManager.execute(new ReadModelJsFileDeleter(ReadModelPelreTo.this));
                        }
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }
                });
            }
            // Registered even without config, so later CMS updates can still supply one.
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_read_model_all_config", true, this);
            this.initialized = true;
        }
    }

    /**
     * A missing config or a null title both give "".
     */
    public String getBannerTitle() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String title = readModeCmsData.readModelBannerTitle;
            if (title != null) {
                return title;
            }
        }
        return "";
    }

    public boolean isBannerSwitchOn() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        // Off without config; with config, on only for "1".
        return readModeCmsData != null && TextUtils.equals("1", readModeCmsData.readModelBannerSwitch);
    }

    /**
     * With config, the string is parsed as an int, so "3" gives 3 and a non-numeric value throws
     * NumberFormatException; a missing config or field gives 0.
     */
    public int getBannerTimes() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String bannerTimes = readModeCmsData.readModelBannerTimes;
            if (bannerTimes != null) {
                return Integer.parseInt(bannerTimes);
            }
        }
        return 0;
    }

    /**
     * Same parsing and zero default as getBannerTimes.
     */
    public int getWeakBannerTimes() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String weakBannerTimes = readModeCmsData.readModelWeakBannerTimes;
            if (weakBannerTimes != null) {
                return Integer.parseInt(weakBannerTimes);
            }
        }
        return 0;
    }

    /**
     * Same parsing and zero default as getBannerTimes, using the process-times field.
     */
    public int getWeakBannerProcessTimes() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String weakBannerTimes = readModeCmsData.readModelWeakBannerProcessTimes;
            if (weakBannerTimes != null) {
                return Integer.parseInt(weakBannerTimes);
            }
        }
        return 0;
    }

    /**
     * Same parsing and zero default as getBannerTimes, using the toolbox field.
     */
    public int getWeakToolboxBannerTimes() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String processTimes = readModeCmsData.readModelWeakToolboxBannerTimes;
            if (processTimes != null) {
                return Integer.parseInt(processTimes);
            }
        }
        return 0;
    }

    public String getWhiteList() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        // Returns the raw field, so this can be null when config exists but the field is missing,
        // unlike getSniffWhiteList.
        return readModeCmsData == null ? "" : readModeCmsData.readModelWhiteList;
    }

    public String getBlackList() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        // Like getWhiteList, this can return null when the field is missing.
        return readModeCmsData == null ? "" : readModeCmsData.readModelBlackList;
    }

    /**
     * A missing config or a null field both give "".
     */
    public String getSniffWhiteList() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String whiteList = readModeCmsData.readModelSniffWhiteList;
            if (whiteList != null) {
                return whiteList;
            }
        }
        return "";
    }

    public String getWeakSniffWhiteList() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String whiteList = readModeCmsData.readModelWeakSniffWhiteList;
            if (whiteList != null) {
                return whiteList;
            }
        }
        return "";
    }

    public boolean isReadModelSwitchOn() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        // Defaults to on without config; with config, only "1" turns it on.
        return readModeCmsData == null || TextUtils.equals("1", readModeCmsData.readModelSwitch);
    }

    /**
     * True when config or the field is missing; otherwise true only for "1".
     */
    public boolean isUseBannerUi() {
        loadConfig();
        ReadModeCmsData readModeCmsData = this.config;
        if (readModeCmsData != null) {
            String useBannerUi = readModeCmsData.useReadModelBannerUiB;
            if (useBannerUi != null) {
                return TextUtils.equals(useBannerUi, "1");
            }
        }
        return true;
    }

    /**
     * Empty until the lottie unzip has emitted a usable directory.
     */
    public String getDataJsonPathOrEmpty() {
        loadConfig();
        String str = this.dataJsonPath;
        return str == null ? "" : str;
    }

    /**
     * Empty under the same conditions as getDataJsonPathOrEmpty.
     */
    public String getLottieImagesPath() {
        loadConfig();
        String str = this.lottieImagesPath;
        return str == null ? "" : str;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ReadModeCmsData> cmsMultiData, boolean b) {
        // Only config is replaced, and an empty update keeps the old one; the lottie paths are
        // never refreshed here.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.config = cmsMultiData.getBizDataList().get(0);
        }
    }
}
