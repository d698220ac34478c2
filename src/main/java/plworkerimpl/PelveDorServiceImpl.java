package plworkerimpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.collect.db.DefaultValsaRioDaoImpl;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.SoftInfo;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.applayer.BindInfo;
import dao.UtActionDao;
import params.PairListener;

/**
 * The browser's side of the app worker (PelveDor) service, registered by WebController: app and
 * build facts, CMS config, stats and logs, and where the worker's files and native libraries are.
 */
public class PelveDorServiceImpl implements AppWorkerService {
    private static final String TAG = "PelveDorService";
    private static final String APP_ID = "quark";
    private static final String SDK_NAME = "pelvedor";

    private final Context context;
    private final Environment environment;
    private final Map<String, PairListener> nativeCallbacks = new ConcurrentHashMap<>();
    private UtActionDao actionDao;

    public PelveDorServiceImpl(Context context, Environment environment) {
        this.context = context;
        this.environment = environment;
    }

    @Override
    public String getAppId() {
        return APP_ID;
    }

    @Override
    public String getVersion() {
        return SoftInfo.VERSION_NAME;
    }

    @Override
    public String getSubVersion() {
        return SoftInfo.SUB_VERSION;
    }

    @Override
    public String getChannelId() {
        return SoftInfo.getCh();
    }

    @Override
    public String getBuildId() {
        return SoftInfo.BUILD_SEQ;
    }

    @Override
    public String getSdkName() {
        return SDK_NAME;
    }

    @Override
    public String getAppName() {
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    @Override
    public List<String> getFeatureList() {
        return new ArrayList<>();
    }

    @Override
    public String getFr() {
        return SoftInfo.PLATFORM;
    }

    @Override
    public String getPrd() {
        return SoftInfo.PRD;
    }

    @Override
    public String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    @Override
    public String getConfig(String name, String defaultValue) {
        return CMSService.getInstance().getParamConfig(name, defaultValue);
    }

    @Override
    public void addNativeCallback(String method, PairListener listener) {
        if (!TextUtils.isEmpty(method) && listener != null) {
            nativeCallbacks.put(method, listener);
        }
    }

    @Override
    public void reportEvent(String eventId, int type, String category, String action, String label, String value, Map<String, String> extendInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (extendInfo != null) {
            params.putAll(extendInfo);
        }
        params.put("type", String.valueOf(type));
        params.put("category", category == null ? "" : category);
        params.put("action", action == null ? "" : action);
        params.put("label", label == null ? "" : label);
        params.put("value", value == null ? "" : value);
        StatAgent.onCustomEvent(eventId, params);
    }

    @Override
    public List<Class<? extends AbstractWebPlugin>> getPluginClasses() {
        return new ArrayList<>();
    }

    @Override
    public void addUserAction(String action) {
        ULog.i(TAG, "userAction " + action);
    }

    @Override
    public void log(String tag, String message) {
        ULog.i(tag, message);
    }

    @Override
    public String getCurrentPage() {
        if (environment instanceof WindowEnvironment) {
            AbsWindow window = ((WindowEnvironment) environment).getWindowManager().getCurrentStackTopWindow();
            if (window != null) {
                return window.getClass().getSimpleName();
            }
        }
        return "";
    }

    @Override
    public void recordStat(String event, HashMap<String, String> params) {
        StatAgent.onCustomEvent(event, params == null ? new HashMap<String, String>() : params);
    }

    @Override
    public JSONObject getConfigJson() {
        String json = CMSService.getInstance().getParamConfig("appworker_bundle_config", "");
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public synchronized UtActionDao getEnvironment() {
        if (actionDao == null && context != null) {
            actionDao = new DefaultValsaRioDaoImpl(context, new Handler(Looper.getMainLooper()));
        }
        return actionDao;
    }

    @Override
    public String resolvePath(String path) {
        if (context == null || path == null) {
            return path;
        }
        if (path.startsWith(File.separator)) {
            return path;
        }
        return new File(new File(context.getFilesDir(), "appworker"), path).getAbsolutePath();
    }

    @Override
    public boolean isInitParamsEnabled() {
        return "1".equals(getConfig("appworker_enable_init_params", "1"));
    }

    @Override
    public int getMaxWorkers() {
        try {
            return Integer.parseInt(getConfig("appworker_max_workers", "5"));
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    @Override
    public Object getSessionToken() {
        return null;
    }

    @Override
    public JSONObject buildJsonParams(Set<Map.Entry<String, Object>> entries) {
        JSONObject json = new JSONObject();
        if (entries == null) {
            return json;
        }
        for (Map.Entry<String, Object> entry : entries) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    @Override
    public boolean shouldIntercept(BindInfo bindInfo) {
        return false;
    }

    @Override
    public Object getAccount() {
        return null;
    }

    @Override
    public String getBizEnv() {
        return getConfig("appworker_biz_env", "release");
    }

    @Override
    public boolean isEncryptEnabled() {
        return "1".equals(getConfig("appworker_enable_encrypt", "0"));
    }

    @Override
    public ViewGroup getContainer(int callParent) {
        return null;
    }

    @Override
    public String getJsEngineSoPath() {
        return context == null ? null : context.getApplicationInfo().nativeLibraryDir + File.separator + "libjsengine.so";
    }

    @Override
    public String getJsiSoPath() {
        return context == null ? null : context.getApplicationInfo().nativeLibraryDir + File.separator + "libjsi.so";
    }
}
