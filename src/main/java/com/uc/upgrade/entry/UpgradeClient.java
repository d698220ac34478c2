/*
 * Checks a server for product or component upgrades and downloads the packages it announces.
 * checkUpgrade sends an UpgradeParam through a requester whose bodies pass through the codec
 * defined here. UpgradeResultHandler turns the reply into UpgradeResponse objects for the
 * UpgradeListener and, with auto-download on, feeds each new version to startDownload2. That
 * method validates the response, reuses a file whose MD5 already matches, or starts a task whose
 * DownloadTaskHandler verifies the MD5. Downloads that fail while offline are queued under the
 * client's lock and restarted by onStatusChanged. The static init must run before any client is
 * constructed.
 */
package com.uc.upgrade.entry;

import android.content.Context;
import android.text.TextUtils;

import app.fileio2.FileUtils2;
import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.DownloadWorker;
import com.uc.browser.download.downloader.impl.UcDownloadTask;
import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;
import com.uc.upgrade.pb.UpgradeProtocol;
import com.uc.upgrade.sdk.net.NetworkStateChangeReceiver;
import com.uc.upgrade.sdk.net.NetworkUtil;
import com.uc.util.base.thread.ThreadManager;
import listener.NetworkStateListener;
import upgrade.check.UpgradeHttpClient;
import upgrade.check.UpgradeRequest;
import upgrade.check.UpgradeRequestListener;
import upgrade.log.UpgradeLogger;
import upgrade.log.UpgradeStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class UpgradeClient implements NetworkStateListener {
    /**
     * Shared by all clients and set only by init; the constructor reads its files directory, so
     * constructing a client before init throws.
     */
    private static Context appContext;

    private static final String logTag = "upgrade." + UpgradeClient.class.getSimpleName();

    private UpgradeHttpClient upgradeRequester;

    private String downloadDir;
    private int maxRetryCount;

    private UpgradeListener upgradeListener;
    private UpgradeCheckListener downloadListener;
    private boolean autoDownload = false;
    /**
     * Set by each startDownload2 call from the response's net_type entry and read by
     * onStatusChanged, so the most recently started download decides whether recovery waits for
     * network type 0.
     */
    private boolean wifiOnly = false;
    /**
     * Responses whose download failed while offline; guarded by synchronizing on this client
     * through drainRecoverTasks and addRecoverTask.
     */
    private List<IUpgradeResponse> recoverTasks = new ArrayList<>();

    /**
     * Default codec for the requester: a 16-byte header followed by the body, which
     * PlatformInnerAPI may encrypt and the server may gzip.
     */
    private PacketCodec packetCodec = new PacketCodec() {
        @Override
        public byte[] pack(boolean encrypt, byte[] decryptData) {
            try {
                byte[] result;
                // Header bytes start at 0 and only bytes 0 to 3 are written; byte 2 records
                // whether the body is encrypted. Example: an unencrypted 10-byte body yields a
                // 26-byte packet.
                byte[] headerBuff = new byte[16];
                Arrays.fill(headerBuff, (byte) 0);
                headerBuff[0] = (byte) 0x5F;
                headerBuff[1] = (byte) 0;

                if (encrypt) {
                    headerBuff[2] = (byte) 0x1F;
                    // Encryption replaces the body, so the copy below uses the encrypted length
                    // rather than the input's.
                    decryptData = PlatformInnerAPI.encrypt(decryptData);
                } else {
                    headerBuff[2] = (byte) 0x0;
                }

                headerBuff[3] = (byte) 0xCE;

                result = new byte[headerBuff.length + decryptData.length];
                System.arraycopy(headerBuff, 0, result, 0, headerBuff.length);
                System.arraycopy(decryptData, 0, result, headerBuff.length, decryptData.length);

                return result;
            } catch (Exception e) {
                UpgradeLogger.error(logTag, e,"encrypt exception.");
            }

            // Reached only when encryption or copying threw; the caller then receives null instead
            // of a packet.
            return null;
        }

        @Override
        public byte[] unpack(byte[] encryptData) {
            byte[] result;

            // Anything shorter than the header cannot hold a body and is rejected with null.
            if (encryptData.length < 16) {
                UpgradeLogger.info(logTag, "decryptData headerSize < 16, illegal.");
                return null;
            }

            // Accepted when either byte 0 or byte 3 holds its expected marker; byte 1 equal to 1
            // means the body is gzip data, and byte 2 signals encryption.
            if (encryptData[0] == 0x60 || encryptData[3] == (byte) 0xD0) {
                boolean isCompress = encryptData[1] == 0x01;
                boolean isEncrypt = encryptData[2] == 0x1F;

                // Strips the 16-byte header: a 20-byte packet leaves a 4-byte body, and a 16-byte
                // one an empty body.
                byte[] trimBuff = new byte[encryptData.length - 16];
                System.arraycopy(encryptData, 16, trimBuff, 0 ,trimBuff.length);

                if (isEncrypt) {
                    try {
                        result = PlatformInnerAPI.decrypt(trimBuff);
                    } catch (Exception e) {
                        UpgradeLogger.error(logTag, e, "decrypt exception.");
                        result = null;
                    }
                } else {
                    result = trimBuff;
                }

                // Decryption runs before decompression; a failed decryption leaves null and skips
                // decompression.
                if (result != null && isCompress) {
                    result = decompress(result);
                }
            } else {
                UpgradeLogger.info(logTag, "decryptData, found byte[0],byte[3] is illegal.");
                return null;
            }

            return result;
        }

        // Gunzips the whole input into memory in 4096-byte reads; empty input or any read error,
        // such as data that is not gzip, yields null.
        private byte[] decompress(byte[] dataToDecompress) {
            byte[] buffer;
            // check input
            if (dataToDecompress == null || dataToDecompress.length == 0) {
                return null;
            }

            ByteArrayOutputStream out = null;
            ByteArrayInputStream in = null;
            try {
                out = new ByteArrayOutputStream();
                in = new ByteArrayInputStream(dataToDecompress);
                GZIPInputStream zis = new GZIPInputStream(in);
                byte[] buff = new byte[4096];
                int readNum;
                while ((readNum = zis.read(buff)) != -1) {
                    out.write(buff, 0, readNum);
                }
                zis.close();

                buffer = out.toByteArray();
                return buffer;
            } catch (Exception e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Wires the codec into the requester and subscribes to network changes. No-op listeners are
     * installed so callbacks need no null check before the setters replace them.
     */
    public UpgradeClient() {
        upgradeRequester = new UpgradeHttpClient();
        upgradeRequester.setCipher(packetCodec);
        NetworkStateChangeReceiver.getInstance().addListener(this);
        UcDownloader.init(appContext);
        maxRetryCount = 4;
        // Downloads land in an upgrade_path folder under the app's files directory;
        // isInsideDownloadDir confines file names to it.
        downloadDir = appContext.getFilesDir() + File.separator + "upgrade_path";

        upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgradeResult(UpgradeParam requestType, IUpgradeResponse productInfo) {

            }

            @Override
            public void onUpgradeFailed(UpgradeParam requestType, int errorCode, String msg) {

            }

            @Override
            public void onComponentsResult(UpgradeParam requestType, Map<String, IUpgradeResponse> hmComponentResult) {
            }
        };

        downloadListener = new UpgradeCheckListener() {
            @Override
            public void onDownloadFailed(IUpgradeResponse productInfo, int errorCode, String msg) {

            }

            @Override
            public void onDownloadSuccess(IUpgradeResponse productInfo, File mainFile) {
            }

            @Override
            public void onDownloadProgress(IUpgradeResponse productInfo, File mainFile, float progress) {
            }
        };
    }

    /*
     * 初始化
     */
    public static void init(Context context) {
        // Routes upgrade logs to PlatformLog, with plain messages logged at error level. It then
        // stores the context and registers the network-change receiver that the constructor
        // subscribes each client to.
        UpgradeLogger.setLogListener(new LogListener() {
            @Override
            public void logMessage(String tag, String info) {
                PlatformLog.e(tag, info);
            }

            @Override
            public void logException(String tag, Throwable throwable, String info) {
                PlatformLog.printErrStackTrace(tag, throwable, info);
            }
        });
        appContext = context;

        NetworkUtil.setContext(context);
        NetworkStateChangeReceiver.register(appContext);
    }

    @Override
    public void onStatusChanged(boolean connected, int type) {
        // Recovery runs when connected, and with wifiOnly set only on type 0; example: connected
        // on type 1 with wifiOnly true gives doDownload false, so queued tasks keep waiting.
        boolean doDownload = connected;
        if (connected && wifiOnly) {
            doDownload = type == 0;
        }

        if (doDownload) {
            boolean hasToRecoverTasks;

            // Only the emptiness test runs under the lock; the posted task drains the list itself,
            // so a task added meanwhile is still picked up and one already drained is not started
            // twice.
            synchronized (this) {
                hasToRecoverTasks = !recoverTasks.isEmpty();
            }

            if (hasToRecoverTasks) {
                ThreadManager.postToThread(1, new Runnable() {
                    @Override
                    public void run() {
                        // Each drained response goes back through startDownload2, which repeats
                        // every check and can fail again.
                        List<IUpgradeResponse> sucList = drainRecoverTasks(UpgradeClient.this);

                        for (IUpgradeResponse upgradeResponse : sucList) {
                            startDownload2(upgradeResponse);
                            UpgradeStats.reportStatus(upgradeResponse, 307);
                        }
                    }
                });
            }
        }
    }



    // 设置下载监听器
    public void setDownloadListener(UpgradeCheckListener listener) {
        // A null listener is ignored, keeping the previous one so the field stays non-null.
        if (listener != null) {
            this.downloadListener = listener;
        }
    }

    /**
     * Only sets the requester's encryption flag; nothing here blocks or allows checkUpgrade.
     */
    public void setRequestEnabled(boolean enable) { upgradeRequester.setEncrypt(enable); }

    // 设置自动下载
    public void setAutoDownload(boolean auto) {
        // Read when a check result arrives: when true, each response reporting a new version goes
        // straight to startDownload2.
        this.autoDownload = auto;
    }

    // 设置更新监听器
    public void setUpgradeListener(UpgradeListener listener) {
        if (listener != null) {
            this.upgradeListener= listener;
        }
    }

    /**
     * 直接依赖服务器返回的downloadInfo，用于请求下载
     * @param info 更新信息
     */
    public void startDownload2(IUpgradeResponse info) {
        // Each rejection below reports an error code to the download listener; most also report a
        // status, but the null and bad-name cases do not.
        if (info == null) {
            UpgradeLogger.info(logTag, "startDownload get null upgradeResponse argument!");
            downloadListener.onDownloadFailed(null, 300, "startDownload(upgradeResponse = null)");
            return;
        }

        if (TextUtils.isEmpty(info.getDownloadUrl())) {
            UpgradeLogger.info(logTag, "startDownload download url is empty.");
            downloadListener.onDownloadFailed(info, 301, "download url is empty");
            UpgradeStats.reportStatus(info, 303);
            return;
        }

        if (!NetworkUtil.isConnected()) {
            UpgradeLogger.info(logTag, "download no net connection");
            downloadListener.onDownloadFailed(info, 304, "download no net connection");
            UpgradeStats.reportStatus(info, 304);
            return;
        }

        // net_type 为 2 表示仅限 wifi 下载
        String val = info.getCustomValueByKey("net_type");
        // Only the exact value "2" sets wifiOnly; any other value, including a missing key, clears
        // it for this download and for later recovery decisions.
        if ("2".equals(val)) {
            wifiOnly = true;
            if (!NetworkUtil.isWifi()) {
                UpgradeLogger.info(logTag,
                        "server limit wifi download type:" + val+ ", but not wifi network");
                downloadListener.onDownloadFailed(info,
                        307, "server limit only wifi download but no wifi connection");
                UpgradeStats.reportStatus(info, 309);
                return;
            }
        } else {
            wifiOnly = false;
        }

        // The server-supplied name is resolved under the download directory and checked there, so
        // a name such as "../x" that escapes it is refused.
        File targetFile = new File(downloadDir, info.getName());
        if (!isInsideDownloadDir(targetFile)) {
            UpgradeLogger.info(logTag, "startDownload file name is not within download dir: " + info.getName());
            downloadListener.onDownloadFailed(info, 300, "invalid download file name");
            return;
        }

        // A file already present with the expected MD5 is reported as downloaded without any
        // transfer.
        if (isMd5Matching(targetFile, info.getMd5())) {
            downloadListener.onDownloadSuccess(info, targetFile);
            UpgradeStats.reportStatus(info, 306);
            return;
        }

        CreateTaskInfo urlTaskInfo = new CreateTaskInfo(info.getDownloadUrl(), downloadDir, info.getName());
        urlTaskInfo.existFileOperation = CreateTaskInfo.ExistFileOperation.REUSE;
        // The server's size becomes the expected file length; the task reports back through a
        // DownloadTaskHandler tied to this response.
        urlTaskInfo.fileLength = info.getSize();

        UcDownloadTask task = new UcDownloadTask(urlTaskInfo, new DownloadTaskHandler(info));
        task.setMaxRetryCount(maxRetryCount);
        task.start();

        UpgradeStats.reportStatus(info, 300);
    }

    /*
     * 更新入口
     */
    public void checkUpgrade(UpgradeParam param) {
        // A null param throws at this call, before any status is reported.
        param.toString();
        UpgradeStats.reportUpgradeStatus(param, 100);

        if (!NetworkUtil.isConnected()) {
            UpgradeLogger.info(logTag, "upgrade --> not net connection.");
            upgradeListener.onUpgradeFailed(param, 103, "no net connection");
            UpgradeStats.reportUpgradeStatus(param, 101);
            return;
        }

        // Each check installs a fresh result handler on the one requester before sending.
        upgradeRequester.setListener(new UpgradeResultHandler());
        upgradeRequester.send(param);
    }

    /**
     * Translates requester callbacks into UpgradeListener calls; the request is cast back to
     * UpgradeParam, so only UpgradeParam requests may reach it.
     */
    private class UpgradeResultHandler implements UpgradeRequestListener {

        @Override
        public void onUpgradeFailed(UpgradeRequest request, int errorCode, String msg) {
            UpgradeStats.reportFailure(request, errorCode, msg);
            UpgradeLogger.info(logTag, "onFail, errorCode:" + errorCode + ", msg:" + msg);
            upgradeListener.onUpgradeFailed((UpgradeParam) request, errorCode, msg);
        }

        @Override
        public void onUpgradeResult(UpgradeRequest request, UpgradeProtocol.UpgRet response) {
            UpgradeParam param = (UpgradeParam) request;

            // Types 1 and 2 give one product result, type 3 a map per component; any other type
            // reaches no listener.
            if (1 == param.getUpgradeType() || 2 == param.getUpgradeType()) {
                UpgradeResponse upgradeResponse = new UpgradeResponse();

                // UpdRst 1 marks a new version; the result is named after the request's product
                // id, not a name from the reply.
                if (1 == response.getUpdRst()) {
                    upgradeResponse.hasNewVersion = true;
                    upgradeResponse.publishType = response.getPublishType();

                    upgradeResponse.name = param.getProductId();
                    upgradeResponse.version = response.getVersion();
                    upgradeResponse.downloadUrl = response.getUrl4();
                    upgradeResponse.size = response.getFullApkSize();
                    upgradeResponse.md5 = response.getMd5();
                    if (response.getPopup() != null) {
                        upgradeResponse.upgradeNotice = response.getPopup().getBody();
                    }
                    List<UpgradeProtocol.KeyValue> customList = response.getKeyValList();
                    if (customList != null && !customList.isEmpty()) {
                        for (UpgradeProtocol.KeyValue keyValue : customList) {
                            upgradeResponse.customKeyValues.put(keyValue.getKey(), keyValue.getValue());
                        }
                    }
                } else {
                    // Without a new version only the cut-peak flag is filled; other fields keep
                    // their defaults.
                    upgradeResponse.hasNewVersion = false;
                    upgradeResponse.isCutPeak = hasCutPeak(response);
                }

                UpgradeStats.reportResponse(param, upgradeResponse, 200);

                upgradeListener.onUpgradeResult(param, upgradeResponse);

                // Auto-download starts only after the listener has seen the result, and only when
                // a new version was reported.
                if (autoDownload && upgradeResponse.hasNewVersion()) {
                    startDownload2(upgradeResponse);
                }
            } else if (3 == param.getUpgradeType()) {
                List<upgrade.check.UpgradeComponent> compRequest = param.getComponentsRequest();
                HashMap<String, IUpgradeResponse> hmCompResponse = new HashMap<>();

                // Components count as updated only when UpdRst is 4 and the reply lists
                // components; otherwise each requested component gets a no-update entry sharing
                // one cut-peak flag.
                if (4 != response.getUpdRst()
                        || response.getCompRetList() == null || response.getCompRetList().isEmpty()) {
                    boolean isCutPeak = hasCutPeak(response);

                    for (upgrade.check.UpgradeComponent component : compRequest) {
                        UpgradeResponse upgradeResponse = new UpgradeResponse();
                        upgradeResponse.hasNewVersion = false;
                        upgradeResponse.isCutPeak = isCutPeak;
                        upgradeResponse.name = component.getName();
                        hmCompResponse.put(upgradeResponse.name, upgradeResponse);
                        UpgradeStats.reportResponse(param, upgradeResponse, 200);
                    }
                } else {
                    // Only components listed in the reply appear in the map, keyed by name, so a
                    // duplicate name keeps the later entry; publishType is set to -1 for each one.
                    for (UpgradeProtocol.ComponentRet compRet : response.getCompRetList()) {
                        UpgradeResponse upgradeResponse = new UpgradeResponse();
                        upgradeResponse.hasNewVersion = true;
                        upgradeResponse.isCutPeak = false;
                        upgradeResponse.publishType = -1;
                        upgradeResponse.name = compRet.getName();
                        upgradeResponse.version = compRet.getVerName();
                        upgradeResponse.downloadUrl = compRet.getSecUrl();
                        upgradeResponse.size = compRet.getSize();
                        upgradeResponse.md5 = compRet.getMd5();
                        List<UpgradeProtocol.KeyValue> customList = compRet.getKeyValList();
                        if (customList != null && !customList.isEmpty()) {
                            for (UpgradeProtocol.KeyValue keyValue : customList) {
                                upgradeResponse.customKeyValues.put(keyValue.getKey(), keyValue.getValue());
                            }
                        }
                        hmCompResponse.put(upgradeResponse.name, upgradeResponse);
                        UpgradeStats.reportResponse(param, upgradeResponse, 200);
                    }
                }

                upgradeListener.onComponentsResult(param, hmCompResponse);

                // Auto-download walks the whole map; in the no-update branch each entry has
                // hasNewVersion false, so nothing starts.
                if (autoDownload) {
                    for (IUpgradeResponse value : hmCompResponse.values()) {
                        if (value.hasNewVersion()) {
                            startDownload2(value);
                        }
                    }
                }
            }
        }

        /**
         * True only when the reply has a key "cutpeak" whose value is exactly "true"; a missing or
         * empty list gives false.
         */
        private boolean hasCutPeak(UpgradeProtocol.UpgRet response) {
            boolean isCutPeak = false;
            List<UpgradeProtocol.KeyValue> keyValList = response.getKeyValList();

            if (null != keyValList && !keyValList.isEmpty()) {
                for (UpgradeProtocol.KeyValue keyValue : keyValList) {
                    if (TextUtils.equals(keyValue.getKey(), "cutpeak")
                            && TextUtils.equals(keyValue.getValue(), "true")) {
                        isCutPeak = true;
                        break;
                    }
                }
            }
            return isCutPeak;
        }
    }


    /**
     * Copies and clears the queue in one locked step, so each queued response is returned to
     * exactly one caller.
     */
    static List<IUpgradeResponse> drainRecoverTasks(UpgradeClient client) {
        synchronized (client) {
            List<IUpgradeResponse> res = new ArrayList<>(client.recoverTasks);
            client.recoverTasks.clear();
            return res;
        }
    }

    static void addRecoverTask(UpgradeClient client, IUpgradeResponse upgradeResponse) {
        synchronized (client) {
            client.recoverTasks.add(upgradeResponse);
        }
    }


    /**
     * One handler per started task, holding the response it downloads; only success, failure and
     * speed changes act, and the other callbacks do nothing.
     */
    private class DownloadTaskHandler implements UcDownloadTask.IDownloadTaskCallback {
        private IUpgradeResponse response;

        DownloadTaskHandler(IUpgradeResponse response) {
            this.response = response;
        }

        @Override
        public void onDownloadTaskPause(UcDownloadTask ucDownloadTask) {

        }

        @Override
        public void onDownloadTaskResponse(UcDownloadTask ucDownloadTask, boolean success, int statusCode,
                                           HashMap<String, String> responseHeaders) {

        }

        @Override
        public void onDownloadTaskResume(UcDownloadTask ucDownloadTask) {

        }

        @Override
        public boolean onInterceptDownloadWorkerRetry(UcDownloadTask ucDownloadTask, DownloadWorker worker, int error) {
            return false;
        }

        @Override
        public void onTargetFileExist(CreateTaskInfo info) {

        }

        @Override
        public void onDownloadTaskSuccess(UcDownloadTask ucDownloadTask) {
            // A finished task is checked again against the expected MD5; a mismatch is reported as
            // failure 302 instead of success.
            File file = new File(downloadDir, response.getName());
            if (isMd5Matching(file, response.getMd5())) {
                downloadListener.onDownloadSuccess(response, file);
                UpgradeStats.reportStatus(response, 301);
            } else {
                UpgradeLogger.info(logTag, "onDownloadTaskSuccess, md5 check fail");
                downloadListener.onDownloadFailed(response, 302, "download file md5 mismatch");
                UpgradeStats.reportDownloadStatus(response, 302);
            }
        }

        @Override
        public void onDownloadTaskFailed(UcDownloadTask ucDownloadTask) {
            UpgradeLogger.info(logTag,
                    "onDownloadTaskFailed, info:" + response.toString() + ", --> error:" + ucDownloadTask.getLastError() + ", msg:" + ucDownloadTask.getLastExceptionMessage());
            // Connectivity is read after the failure to separate network loss: offline failures
            // are queued for onStatusChanged to restart, online ones pass on the task's own error
            // code.
            boolean connected = NetworkUtil.isConnected();

            if (connected) {
                downloadListener.onDownloadFailed(response, ucDownloadTask.getLastError(), ucDownloadTask.getLastExceptionMessage());
                UpgradeStats.reportDownloadStatus(response, ucDownloadTask.getLastError());
            } else {
                UpgradeLogger.info(logTag, "network change disconnect, add this task to recover list.");
                addRecoverTask(UpgradeClient.this, response);
                downloadListener.onDownloadFailed(response, 306, "net was disconnect");
                UpgradeStats.reportDownloadStatus(response, 306);
            }
        }

        @Override
        public void onDownloadTaskRedirect(UcDownloadTask ucDownloadTask, String newLocation) {
        }

        @Override
        public void onDownloadTaskRetry(UcDownloadTask ucDownloadTask, int retryCount) {
        }

        @Override
        public void onDownloadTaskSpeedChanged(UcDownloadTask ucDownloadTask, int speedKbps) {
            // Progress is the fraction of bytes received: 512 of 2048 gives 0.25.
            long total = ucDownloadTask.getTotalSize();
            long cur = ucDownloadTask.getCurSize();
            File file = new File(downloadDir, response.getName());
            downloadListener.onDownloadProgress(response, file, cur / (float) total);
        }

        @Override
        public void onDownloadTaskStarted(UcDownloadTask ucDownloadTask) {

        }

        @Override
        public void onDownloadTaskUpdateSegmentType(UcDownloadTask ucDownloadTask, int i) {
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, and requires the directory plus a
     * separator as prefix, so a sibling such as upgrade_path2 does not count as inside; a
     * resolution error returns false.
     */
    private boolean isInsideDownloadDir(File file) {
        try {
            String base = new File(downloadDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            UpgradeLogger.error(logTag, e, "resolve download path fail.");
            return false;
        }
    }

    /**
     * Any exception while hashing is logged and treated as a mismatch, so callers fall back to
     * downloading or report failure.
     */
    private boolean isMd5Matching(File targetFile, String expectedMd5) {
        try {
            if (targetFile.exists()
                    && TextUtils.equals(FileUtils2.computeMd5(targetFile, 1000L), expectedMd5)) {
                return true;
            }
        } catch (Throwable e) {
            UpgradeLogger.error(logTag, e, "check Md5 fail.");
        }
        return false;
    }
}
