/*
 * Supplies the theme script, preferring a file named by the CMS theme config and falling back to
 * the bundled Theme.js asset. The first getThemeJs call fetches the config, queues the file read
 * on the thread pool and registers for updates. loadThemeFile then stores the file text in themeJs
 * and, if a listener is set, passes it to QKThemePlugin as the night-mode script. Because the read
 * runs asynchronously, an earlier call can return the asset text, which a finished file load later
 * replaces.
 */
package app.caltaro;

import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.data.ThemeColorJsData;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.util5.StringUtils2;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

public class  ThemeManager implements MultiDataConfigListener<ThemeColorJsData> {


    /**
     * Has no methods. Only whether one is set matters, since that decides if loaded scripts go to
     * QKThemePlugin.
     */
    public interface ThemeListener {
    }

    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Volatile so the unlocked reads in getThemeJs see text written by pool threads.
     */
    private volatile String themeJs = null;
    private ThemeListener listener;

    public static void loadThemeFile(ThemeManager manager, CMSMultiData cmsMultiData, ThemeColorJsData bizData) {
        // The path joins the config's save directory and the entry's txtFile name. A missing file
        // is only logged and leaves themeJs unchanged.
        File file = new File(cmsMultiData.getTorleNiaSavePath() + File.separator + bizData.txtFile);
        if (!file.exists()) {
            Log.e("ThemeColorDataModel", "file is not exist:" + cmsMultiData.getTorleNiaSavePath() + File.separator + bizData.txtFile);
        } else {
            try {
                String content = FileUtils3.readText(file);
                // Blank file text is ignored, so the current script stays in place.
                if (StringUtils2.isNotBlank(content)) {
                    synchronized (manager) {
                        manager.themeJs = content;
                    }
                    if (manager.listener != null) {
                        QKThemePlugin.setNightModeScript(content);
                    }
                }
            } catch (Exception e) {
                Log.e("ThemeColorDataModel", "load File error:" + e.toString());
            }
        }
    }

    ThemeManager(ThemeConstructorToken token) {

    }

    public static ThemeManager getInstance() {
        return ThemeManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static ThemeManager INSTANCE = new ThemeManager(null);
    }


    public String getThemeJs() {
        synchronized (this) {
            // compareAndSet makes the config fetch and listener registration happen only on the
            // first call.
            if (loaded.compareAndSet(false, true)) {
                CMSMultiData<ThemeColorJsData> multiData = CMSService.getInstance().getMultiDataConfig("cms_theme_color_js_config", ThemeColorJsData.class);
                if (multiData != null && multiData.getBizDataList() != null) {
                    if (multiData.getBizDataList().size() > 0) {
                        ThemeColorJsData bizData = multiData.getBizDataList().get(0);
                        if (bizData != null) {
                            ThreadManager.postOnPool(() -> loadThemeFile(this, multiData, bizData));
                        }
                    }
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_theme_color_js_config", true, this);
            }
        }
        if (StringUtils2.isBlank(themeJs)) {
            String content = "";
            try (InputStream open = AppContextHolder.getContext().getAssets().open("Theme.js")) {
                // The buffer is sized from available() and filled with one read. Any exception
                // leaves content empty, so themeJs stays blank and the next call tries the asset
                // again.
                byte[] buffer = new byte[open.available()];
                open.read(buffer);
                content = new String(buffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
            synchronized (this) {
                // Rechecked under the same lock that loadThemeFile takes, so asset text never
                // overwrites file text a pool thread stored meanwhile.
                if (StringUtils2.isBlank(themeJs)) {
                    themeJs = content;
                }
                return themeJs;
            }
        }
        return themeJs;
    }


    public void setThemeListener(ThemeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<ThemeColorJsData> newConfig, boolean isCacheData) {
        if (newConfig != null && newConfig.getBizDataList() != null) {
            if (newConfig.getBizDataList().size() > 0) {
                ThemeColorJsData bizData = newConfig.getBizDataList().get(0);
                if (bizData != null) {
                    // Each update reloads the file on the pool. Pushes that are null, empty or
                    // have a null first entry keep the current script.
                    ThreadManager.postOnPool(() -> loadThemeFile(this, newConfig, bizData));
                }
            }
        }
    }

}
