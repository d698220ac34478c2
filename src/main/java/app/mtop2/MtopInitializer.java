/*
 * Sets up and registers the network request instance once per class loader: triggerInit only loads
 * the nested holder class, whose static initializer does the work. That block picks plain HTTP or
 * HTTPS with SSL from a stored preference and turns off session-id injection. It then sets the app
 * key index and version for the instance id, creates the instance with the app context and ttid,
 * sets its three domains and aligns its environment mode.
 */
package app.mtop2;

import com.ali.user.open.core.config.ConfigManager;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import app.context2.AppContextHolder;
import mtopconfig.MtopFlags;
import mtopconfig.MtopIds;
import mtopconfig.MtopInstanceHolder;
import netconfig.NetworkSwitch;
import app.prefs2.PrefsUtil;

public class MtopInitializer {
    /**
     * Class.forName with just a name also initializes the class, so MtopSetup's static block runs
     * on the first call only and later calls do nothing.
     */
    public static void triggerInit() {
        try {
            Class.forName(MtopSetup.class.getName());
        } catch (ClassNotFoundException e) {
            //never got here
        }
    }

    private static final class MtopSetup {
        static {
            //读取该字段以触发其所在类的初始化
            int flag = MtopFlags.flag;

            // The default is false, so HTTPS and SSL stay on unless the preference was stored as
            // true.
            if (PrefsUtil.getBoolean("mtop_request_is_http", false)) {
                NetworkSwitch.setHttpsEnabled(false);
                NetworkSwitch.setSslEnabled(false);
            } else {
                //mtop全量开HTTPS
                NetworkSwitch.setHttpsEnabled(true);
                NetworkSwitch.setSslEnabled(true);
            }

            //不注入sid
            ConfigManager.getInstance().setRegisterSidToMtopDefault(false);

            String instanceId = MtopIds.INSTANCE_ID;
            MtopSetting.setAppKeyIndex(instanceId, 0, 0);

            MtopSetting.setAppVersion(instanceId, MtopInstanceHolder.getAppVersion());

            //注册
            Mtop mtop = Mtop.instance(instanceId, AppContextHolder.getContext(), MtopInstanceHolder.getTtid(), 0);
            //设置域名
            MtopSetting.setMtopDomain(instanceId, "acs.m.taobao.com", "acs.wapa.taobao.com", "acs.waptest.taobao.com");
            //mtop环境对齐
            mtop.switchEnvMode(MtopInstanceHolder.getEnvMode());
        }
    }
}
