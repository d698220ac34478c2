/*
 * Wraps an UploadClient that sends log files, and sets up the ULog SDK once per process. Builder2
 * validates app identity fields, fills in missing extraInfo entries and creates an HttpUploader
 * signer. Its result must be passed to init, which stores it as the single instance and
 * initialises the SDK; only after that does getInstance succeed. Later init calls keep the first
 * instance. The instance methods forward to the client.
 */
package app.ulog2;

import android.content.Context;
import android.text.TextUtils;

import app.ulog.upload.HttpUploader;
import app.ulog.upload.ULogFileProvider;
import app.ulog.upload.UploadTarget;
import app.upload.log.UploadLogListener;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.client.PushMessageProcessor;
import com.rallevo.uploader.client.UploadClient;
import com.rallevo.uploader.client.UploadParams;
import com.rallevo.uploader.utils.ULogPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ULogUploader {
  /**
   * Does all upload work; each instance method delegates to it.
   */
  private final UploadClient client;
  /**
   * Kept so init can configure the SDK with it.
   */
  private final ULogConfig ulogSetup;

  /**
   * Volatile so the unsynchronised reads in isInitialized and getInstance see the value assigned
   * inside the lock.
   */
  private static volatile ULogUploader instance;

  public ULogUploader(Context context, ULogConfig ulogSetup, String project, String logDir, String appVersion, String appId,
      String appSecret, String buildSeq, String utdId, Map<String, String> extraInfo, boolean uploadLogcat,
      UploadTarget signer, String uploadTag) {
    client = new UploadClient(context, project, logDir, appVersion, appId, appSecret, buildSeq, utdId, extraInfo, uploadLogcat,
        signer);
    // The upload tag becomes the client's user nick. It is null when Builder2.setExtraTag never
    // received a non-empty value.
    client.setUserNick(uploadTag);
    this.ulogSetup = ulogSetup;
  }

  /**
   * Used by Builder2.build. Null and zero-length values both fail, as TextUtils.isEmpty treats
   * them alike.
   */
  static void checkNotEmpty(String key, String value) {
    if (TextUtils.isEmpty(value)) {
      throw new IllegalArgumentException("ULogUploadSetup build error: " + key + " should not be empty! ");
    }
  }

  /**
   * Returns the stored instance, which is the argument only on the first call. A later call gets
   * the first uploader back, and its own ULogConfig is not applied.
   */
  public static ULogUploader init(ULogUploader uploadSetup) {
    if (uploadSetup == null) {
      throw new RuntimeException("ulog uploader init, uploadSetup should not be null.");
    }

    synchronized (ULogUploader.class) {
      if (instance == null) {
        // SDK setup runs before the instance is published, so if it throws the uploader stays
        // unset and a later init can try again.
        initUlogSdk(uploadSetup.ulogSetup);
        instance = uploadSetup;
      } else {
        ULog.e("ULog.UploadSetup", "ulog uploader instance is already set. this invoking will be ignored");
      }
    }
    return instance;
  }

  /**
   * Applies a stored remote log level while it is unexpired: the seconds since its timestamp must
   * be above 0 and at most its age. With tsp 1000 and age 600, at now 1500 the elapsed time is 500
   * and the level applies; at now 1700 it is 700 and the level is ignored. A level of -1 means
   * none is stored.
   */
  private static void initUlogSdk(ULogConfig ulogSetup) {
    ULogPreferences.init(ulogSetup.getContext());

    int level = ULogPreferences.getInt("ulog_push_level", -1);
    long tsp = ULogPreferences.getLong("ulog_push_level_tsp", 0);
    long age = ULogPreferences.getLong("ulog_push_level_age", 0);

    Date now = new Date();
    // Date.getTime is in milliseconds, so it is divided to seconds to match the stored timestamp
    // and age.
    long elapsedTime = now.getTime() / 1000 - tsp;
    // A timestamp equal to now or in the future counts as invalid. With the default age of 0, no
    // stored level is ever valid.
    boolean validLevelPrefs = (elapsedTime > 0) && (elapsedTime <= age);

    if (!ULogConfig.isInitialized()) {
      // The level is set before initSdk so the SDK starts with it.
      if (level != -1 && validLevelPrefs) {
        ULogConfig.setRemoteLogLevel(level);
      }
      ULogConfig.initSdk(ulogSetup);
    } else if (level != -1 && validLevelPrefs) {
      ULog.w("ULog.UploadSetup", "ulog sdk is already init, just set the remote log level to %d", level);
      // reset before setRemoteLogLevel
      ULogConfig.reset();
      ULogConfig.setRemoteLogLevel(level);
    }
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  /**
   * Throws until init has succeeded once.
   */
  public static ULogUploader getInstance() {
    if (instance == null) {
      throw new RuntimeException("you must init ULogUpload sdk first");
    }
    return instance;
  }

  public void addListener(ULogFileProvider finder) {
    client.addBizFinder(finder);
  }

  /**
   * Hands the directory and the client to PushMessageProcessor, which decides what is uploaded.
   */
  public void upload(String logDir) {
    PushMessageProcessor.processPushMessage(client, logDir);
  }

  public void setUploadCallback(UploadLogListener upLogListener) {
    client.setListener(upLogListener);
  }

  public void setUploadTag(String utdid) {
    this.client.setUtdid(utdid);
  }

  /**
   * Builds upload parameters for the given date: all networks allowed, tags cleared, and extraInfo
   * added. It then asks the client to upload with them.
   */
  public void uploadLogs(Date date, Map<String, String> extraInfo) {
    UploadParams.UploadParamsBuilder builder = new UploadParams.UploadParamsBuilder();
    builder.setAllNetworks();
    builder.setEnabled(false);
    builder.clearTags();
    builder.setDate(date, 0);
    builder.addParams(extraInfo);
    UploadParams params = builder.build();
    client.uploadByParams(params);
  }

  public static class Builder2 {
    /**
     * Starts empty. setExtraInfo adds to it, and build fills in bserial, bsver, utdid and appid
     * only where the caller has not set them.
     */
    private final Map<String, String> extraInfo = new HashMap<String, String>();
    private final Context context;
    private ULogConfig ulogSetup;
    private UploadTarget requestSigner;
    /**
     * Both start empty. build rejects an empty appSecret but never checks appId.
     */
    private String appId = "";
    private String appSecret = "";
    private String appSubVersion;
    private String appVersion;
    private String buildSeq;
    private String extraTag;
    private String projectName;
    /**
     * Used only when build creates the default HttpUploader signer.
     */
    private String uploadUrl = "https://logs.example"; // default upload url
    private String utdid;

    public Builder2(Context context) {
      if (context == null) {
        throw new RuntimeException("ulog upload init, context is null");
      }
      this.context = context;
    }

    public Builder2 setAppId(String appId) {
      if (TextUtils.isEmpty(appId)) {
        throw new IllegalArgumentException("appId should not be empty");
      }
      this.appId = appId;
      return this;
    }

    public Builder2 setAppSecret(String appSecret) {
      if (TextUtils.isEmpty(appSecret)) {
        throw new IllegalArgumentException("appSecret should be empty");
      }
      this.appSecret = appSecret;
      return this;
    }

    public Builder2 setAppSubVersion(String appSubVersion) {
      if (TextUtils.isEmpty(appSubVersion)) {
        throw new IllegalArgumentException("appSubVersion should not be empty");
      }
      this.appSubVersion = appSubVersion;
      return this;
    }

    public Builder2 setAppVersion(String appVersion) {
      if (TextUtils.isEmpty(appVersion)) {
        throw new IllegalArgumentException("appVersion should not be empty");
      }
      this.appVersion = appVersion;
      return this;
    }

    /**
     * Requires ulogSetup and non-empty logDir, projectName, appVersion, appSubVersion, buildSeq,
     * utdid and appSecret, throwing IllegalArgumentException for the first one missing. appId and
     * extraTag are optional, and logcat upload is always passed as false.
     */
    public ULogUploader build() {
      if (ulogSetup == null) {
        throw new IllegalArgumentException("ulogSetup should not be empty");
      }
      String logDir = ulogSetup.getLogDir();
      checkNotEmpty("logDir", logDir);
      checkNotEmpty("projectName", this.projectName);
      checkNotEmpty("appVersion", this.appVersion);
      checkNotEmpty("appSubVersion", this.appSubVersion);
      checkNotEmpty("buildSeq", this.buildSeq);
      checkNotEmpty("utdid", this.utdid);
      checkNotEmpty("appSecret", this.appSecret);

      // Caller-supplied entries win. If extraInfo already has bserial "7", it stays "7" even when
      // buildSeq is "12".
      if (!extraInfo.containsKey("bserial")) {
        extraInfo.put("bserial", buildSeq);
      }
      if (!extraInfo.containsKey("bsver")) {
        extraInfo.put("bsver", this.appSubVersion);
      }
      if (!extraInfo.containsKey("utdid")) {
        extraInfo.put("utdid", this.utdid);
      }
      if (!extraInfo.containsKey("appid")) {
        extraInfo.put("appid", this.appId);
      }

      // The default signer is built from uploadUrl and the app identity fields.
      if (requestSigner == null) {
        requestSigner = new HttpUploader(uploadUrl, appId, appSecret, this.appVersion, this.appSubVersion, this.buildSeq,
            this.utdid);
      }

      return new ULogUploader(context, ulogSetup, this.projectName, logDir, this.appVersion, this.appId, this.appSecret,
          this.buildSeq, this.utdid, extraInfo, false, requestSigner, extraTag);
    }

    public Builder2 setBuildSeq(String buildSeq) {
      if (TextUtils.isEmpty(buildSeq)) {
        throw new IllegalArgumentException("buildSeqSec should not be empty");
      }
      this.buildSeq = buildSeq;
      return this;
    }

    /**
     * Unlike the other setters, an empty tag is ignored rather than rejected, and any earlier
     * value is kept.
     */
    public Builder2 setExtraTag(String extraTag) {
      if (!TextUtils.isEmpty(extraTag)) {
        this.extraTag = extraTag;
      }
      return this;
    }

    /**
     * Entries are merged into the existing map, with later calls overwriting equal keys.
     */
    public Builder2 setExtraInfo(LinkedHashMap<String, String> extInfo) {
      if (extInfo == null || extInfo.isEmpty()) {
        throw new IllegalArgumentException("extraInfo should not be empty");
      }
      this.extraInfo.putAll(extInfo);
      return this;
    }

    public Builder2 setProjectName(String projectName) {
      if (TextUtils.isEmpty(projectName)) {
        throw new IllegalArgumentException("projectName should not be empty");
      }
      this.projectName = projectName;
      return this;
    }

    public Builder2 setUlogSetup(ULogConfig ulogSetup) {
      if (ulogSetup == null) {
        throw new IllegalArgumentException("ulogSetup should not be empty");
      }
      this.ulogSetup = ulogSetup;
      return this;
    }

    public Builder2 setUploadUrl(String uploadUrl) {
      if (TextUtils.isEmpty(uploadUrl)) {
        throw new IllegalArgumentException("uploadUrl should not be empty");
      }
      this.uploadUrl = uploadUrl;
      return this;
    }

    public Builder2 setUtdid(String utdid) {
      if (TextUtils.isEmpty(utdid)) {
        throw new IllegalArgumentException("utdId should not be empty");
      }
      this.utdid = utdid;
      return this;
    }
  }
}
