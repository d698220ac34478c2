/*
 * Holds function card config from two sources. The live CMS config "new_function_card" gives
 * cardData and cardJson; it is read once in loadConfig and then replaced by onMultiDataChanged.
 * The activation-time CMS item gives cardItem and dataJson, read in loadFromActivation. When a
 * card has a fileUrl, prefetch checks a stored string of downloaded urls and hands new urls to
 * downloadCard on a worker thread. downloadCard saves and unzips the zip into the cache directory,
 * records the url, and refreshes CardTemplateLoader. It then posts onReady to the UI thread. Live
 * cards use day mode and activation cards use night mode.
 */
package app.calveren;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.alrivik.business.channel.ActivationManager;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.utils.CalveRenStatHelper;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.obmedor.CalveRenCacheDir;
import app.prefs2.PrefsUtil;
import app.io2.IoUtils2;
import util.zip.ZipUtil;
import fileext.FileExtensionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;

public class FunctionCardManager implements MultiDataConfigListener<CalveRenCommonCmsData> {

    /**
     * onReady runs on the UI thread after a zip is downloaded, unzipped and its template
     * refreshed. onCardChanged runs on each CMS update with the new card and its JSON.
     */
    public interface CardListener {
        void onReady();
        void onCardChanged(CalveRenCommonCmsData data, String json);
    }

    /**
     * Card built from the activation-time item; dataJson is that item's JSON with endTime and
     * priority added.
     */
    private CalveRenCommonCmsData cardItem;
    private String dataJson;
    private CardListener listener;
    /**
     * Set after the first loadConfig even when the config was empty, so later values arrive only
     * through onMultiDataChanged.
     */
    private boolean loaded = false;
    /**
     * Card from the live CMS config; cardJson is its first item's JSON with endTime and priority
     * added.
     */
    private CalveRenCommonCmsData cardData;
    private String cardJson;

    private static class CardManagerHolder {
        static FunctionCardManager instance = new FunctionCardManager((CardConstants) null);
    }

    FunctionCardManager(CardConstants cardConstants) {
    }

    public static FunctionCardManager getInstance() {
        return CardManagerHolder.instance;
    }

    private synchronized void loadConfig() {
        if (this.loaded) {
            return;
        }
        CMSData<CalveRenCommonCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("new_function_card", CalveRenCommonCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.cardData = cmsData.getBizDataList().get(0);
            CalveRenCommonCmsData localData = this.cardData;
            if (localData != null) {
                // endTime belongs to the config container, so it is copied onto the item object
                // and, below, into the item JSON.
                localData.endTime = cmsData.getEndTime();
                try {
                    // A parse failure here is swallowed, leaving cardData set while cardJson stays
                    // unset.
                    String dataJson2 = CMSService.getInstance().getDataConfigJson("new_function_card");
                    if (!TextUtils.isEmpty(dataJson2)) {
                        JSONObject configJson = JSON.parseObject(dataJson2);
                        JSONArray items = configJson.getJSONArray("items");
                        if (items != null && items.size() > 0) {
                            JSONObject itemObj = (JSONObject) items.get(0);
                            if (itemObj != null) {
                                itemObj.put("endTime", Long.valueOf(cmsData.getEndTime()));
                                // priority is taken from the top-level config JSON and written
                                // into both the item JSON and the object.
                                itemObj.put("priority", configJson.getString("priority"));
                                this.cardData.setPriority(configJson.getString("priority"));
                                this.cardJson = itemObj.toJSONString();
                                if (!TextUtils.isEmpty(this.cardData.fileUrl)) {
                                    // Live config cards are prefetched in day mode.
                                    prefetch(this.cardData, false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Registered only once, because the loaded flag is checked under this method's lock.
        CMSService.getInstance().addMultiDataConfigListener("new_function_card", false, this);
        this.loaded = true;
    }

    private void loadFromActivation() {
        CMSDataItem CMSDataItem2 = ActivationManager.getInstance().getCmsDataItem("new_function_card", false);
        if (CMSDataItem2 != null && !com.uc.sdk.cms.model.CMSDataItemChecker.isInvalid(CMSDataItem2)) {
            try {
                // Serializing and reparsing the items gives a JSONArray whose first entry can be
                // edited as a JSONObject.
                JSONArray items = JSON.parseArray(JSON.toJSONString(CMSDataItem2.items));
                if (items != null && items.size() > 0) {
                    JSONObject itemObj = (JSONObject) items.get(0);
                    if (itemObj != null) {
                        // An empty endTime becomes 0; a non-numeric one throws and is swallowed
                        // before dataJson is assigned.
                        itemObj.put("endTime", Long.valueOf(TextUtils.isEmpty(CMSDataItem2.endTime) ? 0L : Long.parseLong(CMSDataItem2.endTime)));
                        itemObj.put("priority", CMSDataItem2.priority);
                        this.dataJson = itemObj.toJSONString();
                        if (!TextUtils.isEmpty(this.dataJson)) {
                            this.cardItem = JSON.parseObject(this.dataJson, CalveRenCommonCmsData.class);
                            if (!TextUtils.isEmpty(this.cardItem.fileUrl)) {
                                // Activation cards are prefetched in night mode.
                                prefetch(this.cardItem, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on a worker thread started by prefetch. Each outcome is reported with the time elapsed
     * since start: no_network, connect_error, exception or load_success.
     */
    public static void downloadCard(FunctionCardManager manager, String url, long start, boolean isNight, String fileName, String fileNameSetKey, CalveRenCommonCmsData cardData2) {
        if (!NetworkUtil.isConnected()) {
            CalveRenStatHelper.reportDynamicDownloadResult(url, false, "no_network", System.currentTimeMillis() - start);
            return;
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            HttpResponse httpResponse = Http.get(url).execute();
            if (httpResponse == null || httpResponse.error() != HttpException.OK || httpResponse.responseBody() == null) {
                CalveRenStatHelper.reportDynamicDownloadResult(url, false, "connect_error", System.currentTimeMillis() - start);
                return;
            }
            String unZipDir = CalveRenCacheDir.getCachePath("new_function_card", isNight, url);
            // The zip is saved in the cache directory for this url and mode, replacing any earlier
            // copy. It is then extracted into the same directory, where CardTemplateLoader looks
            // for a .json file.
            String saveFile = unZipDir + File.separator + fileName;
            File targetDir = new File(unZipDir);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File saveFileTarget = new File(saveFile);
            if (saveFileTarget.exists()) {
                saveFileTarget.delete();
            }
            inputStream = httpResponse.responseBody().syncBodyStream();
            outputStream = new FileOutputStream(saveFileTarget);
            byte[] buffer = new byte[2048];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            long endSaveFile = System.currentTimeMillis();
            ZipUtil.extractZipFile(saveFile, unZipDir);
            // Remember the url so the same file is not downloaded again
            if (isNight) {
                // The stored value is the earlier url string with this url appended, with no
                // separator. Recorded a.zipb.zip plus c.zip gives a.zipb.zipc.zip.
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "0027FC63DF43C45F40B6144C91E3E4EC", fileNameSetKey + url);
            } else {
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "4C80D7B65CE36178DFF5BBA0720DC508", fileNameSetKey + url);
            }
            long endUnzip = System.currentTimeMillis();
            CalveRenStatHelper.reportDynamicDownloadResult(url, true, "load_success", System.currentTimeMillis() - start);
            // isChina is passed as true, so in day mode the new template also replaces the stored
            // China copy.
            CardTemplateLoader.getInstance().refreshTemplate(cardData2, isNight, true);
            long endRefresh = System.currentTimeMillis();
            if (manager.listener != null) {
                ThreadManager.runOnUiThread(() -> notifyReady(manager, endRefresh));
            }
        } catch (Exception e) {
            CalveRenStatHelper.reportDynamicDownloadResult(url, false, "exception", System.currentTimeMillis() - start);
        } finally {
            // Both streams are closed whether or not the download succeeded; either may still be
            // null.
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(outputStream);
        }
    }

    /**
     * Posted to the UI thread by downloadCard after a finished download.
     */
    public static void notifyReady(FunctionCardManager manager, long end) {
        System.currentTimeMillis();
        manager.listener.onReady();
    }

    /**
     * Downloads only urls absent from the recorded string for the mode. The test is a substring
     * match and does not check whether the cached files still exist.
     */
    private void prefetch(CalveRenCommonCmsData data, boolean isNight) {
        Objects.toString(Thread.currentThread());
        if (data != null) {
            String fileUrl = data.fileUrl;
            if (!TextUtils.isEmpty(fileUrl)) {
                long ts = System.currentTimeMillis();
                // Urls that have already been downloaded, kept separately for night mode
                String hasPrefetchFileName;
                if (isNight) {
                    hasPrefetchFileName = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "0027FC63DF43C45F40B6144C91E3E4EC", "");
                } else {
                    hasPrefetchFileName = PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "4C80D7B65CE36178DFF5BBA0720DC508", "");
                }
                if (hasPrefetchFileName == null || !hasPrefetchFileName.contains(fileUrl)) {
                    // The file name taken from the url becomes the name of the saved zip.
                    String fileNameSet = FileExtensionUtil.getFileName(fileUrl, "");
                    String fileNameSetKey = hasPrefetchFileName != null ? hasPrefetchFileName.replace(fileUrl, "") : "";
                    if (isNight) {
                        PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "0027FC63DF43C45F40B6144C91E3E4EC", fileNameSetKey);
                    } else {
                        PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "4C80D7B65CE36178DFF5BBA0720DC508", fileNameSetKey);
                    }
                    // The download runs on a ThreadManager worker, so prefetch returns at once.
                    ThreadManager.execute(() -> downloadCard(this, fileUrl, ts, isNight, fileNameSet, fileNameSetKey, data));
                    return;
                }
                // A url already recorded is reported as already_exist with no network work.
                CalveRenStatHelper.reportDynamicDownloadResult(fileUrl, true, "already_exist", System.currentTimeMillis() - ts);
            }
        }
    }

    /**
     * Calls loadFromActivation again on each call while the item is still null, for example when
     * the activation item is missing or invalid.
     */
    public CalveRenCommonCmsData getCardItem() {
        if (this.cardItem == null) {
            loadFromActivation();
        }
        return this.cardItem;
    }

    /**
     * Same lazy retry as getCardItem, triggered by an empty dataJson.
     */
    public String getDataJson() {
        if (TextUtils.isEmpty(this.dataJson)) {
            loadFromActivation();
        }
        return this.dataJson;
    }

    /**
     * Triggers the one-time loadConfig, then returns the current field, which later updates may
     * replace.
     */
    public CalveRenCommonCmsData getCardData() {
        loadConfig();
        return this.cardData;
    }

    public String getCardJson() {
        loadConfig();
        return this.cardJson;
    }

    /**
     * Reloads when either activation field is missing; a successful reload sets both.
     */
    public void ensureLoaded() {
        if (this.cardItem == null || TextUtils.isEmpty(this.dataJson)) {
            loadFromActivation();
        }
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void setListener(CardListener listener2) {
        this.listener = listener2;
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String configName, CMSMultiData<CalveRenCommonCmsData> cmsMultiData, boolean isCache) {
        // Fields are cleared first, so an empty or unparsable update leaves null data and "" JSON
        // instead of the previous card.
        this.cardData = null;
        this.cardJson = "";
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            this.cardData = cmsMultiData.getBizDataList().get(0);
            CalveRenCommonCmsData localData = this.cardData;
            if (localData != null) {
                localData.endTime = cmsMultiData.getEndTime();
                try {
                    JSONObject configJson = JSON.parseObject(CMSService.getInstance().getDataConfigJson("new_function_card"));
                    JSONArray items = configJson.getJSONArray("items");
                    if (items != null && items.size() > 0) {
                        JSONObject itemObj = (JSONObject) items.get(0);
                        if (itemObj != null) {
                            itemObj.put("endTime", Long.valueOf(cmsMultiData.getEndTime()));
                            itemObj.put("priority", configJson.getString("priority"));
                            this.cardData.setPriority(configJson.getString("priority"));
                            this.cardJson = itemObj.toJSONString();
                            if (!TextUtils.isEmpty(this.cardData.fileUrl)) {
                                prefetch(this.cardData, false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // After each update the listener for this config is removed and registered again.
        CMSService.getInstance().removeConfigListener("new_function_card");
        CMSService.getInstance().addMultiDataConfigListener("new_function_card", false, this);
        CardListener cardListener = this.listener;
        if (cardListener != null) {
            // Called on every update, including updates that cleared the card.
            cardListener.onCardChanged(this.cardData, this.cardJson);
        }
    }
}
