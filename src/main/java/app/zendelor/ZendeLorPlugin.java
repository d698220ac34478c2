/*
 * A web plugin that supplies injection script listing the registered embed type ids, but only when
 * both switches are on. Its lifecycle hooks do nothing, and it observes no setting keys.
 */
package app.zendelor;

import android.text.TextUtils;

import com.uc.zendelor.ZendeLorRegistry;
import com.uc.nezha.plugin.AbstractWebPlugin;

import java.util.ArrayList;

/**
 * 向页面注入同层渲染支持的类型列表。
 *
 */
public class ZendeLorPlugin extends AbstractWebPlugin {

    @Override
    protected void onLoad() {
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public String getT0InjectJs(String url) {
        // Both the CMS config and the static flag must be on; otherwise nothing is injected.
        if (!ZendeLorSwitch.isEnabled() || !ZendeLorSwitch.enabled) {
            return "";
        }

        ArrayList<String> types = (ArrayList<String>) ZendeLorRegistry.getInstance().getAllIds();
        int size = types.size();
        if (size > 0) {
            StringBuilder tys = new StringBuilder("window.ucembedTypes=[");
            for (int i = 0; i < size; i++) {
                String id = types.get(i);
                // Ids ["video","map"] produce window.ucembedTypes=['video','map']; empty ids are
                // left out.
                if (!TextUtils.isEmpty(id)) {
                    tys.append("'").append(id).append("'");
                    if (i < size - 1) {
                        tys.append(",");
                    }
                }
            }
            tys.append("];");
            return tys.toString();
        }
        return "";
    }
}
