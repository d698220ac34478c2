package app.operation;

import android.text.TextUtils;

import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.io2.IoUtils2;
import app.storage3.FatigueTracker;
import util.zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Operation entries of the navigation's AI tools from CMS: each names an AI tool (aiToolKey) and a
 * lottie zip that plays on its cell. The lottie is downloaded and unpacked once; an entry is handed
 * out while it is in its time window, its lottie is on disk and its show limits are not used up.
 */
public class OperationCmsManager implements MultiDataConfigListener<HomeOperationCommonCMSData> {
    private static final String TAG = "OperationCmsManager";
    private static final String CMS_KEY = "cms_navi_ai_tool_operation";
    private static final String PREFS = "navi_ai_tool_operation";

    private static final OperationCmsManager INSTANCE = new OperationCmsManager();

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final FatigueTracker fatigue = new FatigueTracker(TAG);
    private volatile List<HomeOperationCommonCMSData> entries = new ArrayList<>();

    public static OperationCmsManager getInstance() {
        return INSTANCE;
    }

    private void init() {
        if (initialized.compareAndSet(false, true)) {
            refresh();
            CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, HomeOperationCommonCMSData.class, false, this);
        }
    }

    /** Reads the entries again and fetches lotties that are not on disk yet. */
    public void refresh() {
        apply(CMSService.getInstance().getMultiDataConfig(CMS_KEY, HomeOperationCommonCMSData.class));
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<HomeOperationCommonCMSData> data, boolean removed) {
        apply(removed ? null : data);
    }

    private void apply(CMSMultiData<HomeOperationCommonCMSData> data) {
        List<HomeOperationCommonCMSData> list = new ArrayList<>();
        if (data != null && data.getBizDataList() != null) {
            for (HomeOperationCommonCMSData item : data.getBizDataList()) {
                if (item == null || TextUtils.isEmpty(item.aiToolKey) || TextUtils.isEmpty(item.lottieUrl)) {
                    continue;
                }
                item.startTime = data.getStartTime();
                item.endTime = data.getEndTime();
                File dir = lottieDir(item.lottieUrl);
                if (isUnpacked(dir)) {
                    item.lottieDestPath = dir.getAbsolutePath();
                } else {
                    ThreadManager.execute(() -> download(item, dir));
                }
                list.add(item);
            }
        }
        entries = list;
    }

    private static File lottieDir(String url) {
        File root = new File(AppContextHolder.getAppContext().getFilesDir(), "navi_operation_lottie");
        return new File(root, Integer.toHexString(url.hashCode()));
    }

    private static boolean isUnpacked(File dir) {
        String[] names = dir.list();
        return names != null && names.length > 0;
    }

    private synchronized void download(HomeOperationCommonCMSData item, File dir) {
        if (isUnpacked(dir)) {
            item.lottieDestPath = dir.getAbsolutePath();
            return;
        }
        InputStream input = null;
        FileOutputStream output = null;
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        try {
            HttpResponse response = Http.get(item.lottieUrl).execute();
            if (response == null || response.error() != HttpException.OK || response.responseBody() == null) {
                ULog.i(TAG, "lottie download failed: " + item.lottieUrl);
                return;
            }
            dir.getParentFile().mkdirs();
            input = response.responseBody().syncBodyStream();
            output = new FileOutputStream(zip);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            dir.mkdirs();
            ZipUtil.extractZipFile(zip.getAbsolutePath(), dir.getAbsolutePath());
            item.lottieDestPath = dir.getAbsolutePath();
        } catch (Exception e) {
            ULog.i(TAG, "lottie download error: " + e);
        } finally {
            IoUtils2.closeQuietly(input);
            IoUtils2.closeQuietly(output);
            zip.delete();
        }
    }

    /** Entries that may play now: in their time window, lottie on disk, show limits not used up. */
    public List<HomeOperationCommonCMSData> getDataList() {
        init();
        long now = System.currentTimeMillis();
        List<HomeOperationCommonCMSData> result = new ArrayList<>();
        for (HomeOperationCommonCMSData item : entries) {
            if ((item.startTime > 0 && now < item.startTime) || (item.endTime > 0 && now > item.endTime)
                    || TextUtils.isEmpty(item.lottieDestPath)) {
                continue;
            }
            if (fatigue.allowEntry(item, PREFS, item.aiToolKey)) {
                result.add(item);
            }
        }
        return result;
    }

    public List<HomeOperationCommonCMSData> getAiToolLottieList() {
        return getDataList();
    }

    /** The lottie of this AI tool has played once: it counts against the entry's show limits. */
    public void markConsumed(String aiToolKey) {
        for (HomeOperationCommonCMSData item : entries) {
            if (TextUtils.equals(item.aiToolKey, aiToolKey)) {
                HomeOperationCommonCMSData data = item;
                ThreadManager.execute(() -> FatigueTracker.recordShow(fatigue, data, aiToolKey, PREFS));
                return;
            }
        }
    }

    public void markLottiePlayed(String aiToolKey) {
        markConsumed(aiToolKey);
    }
}
