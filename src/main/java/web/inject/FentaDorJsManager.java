/*
 * Holds the web JS injection config delivered by CMS under "cms_web_inject_js". Building the
 * single instance queues a DispatchTask on ThreadManager whose InjectJsDataCallback stores the
 * loaded list, and later onUpdate calls replace it. getInjectJsConfig picks one entry from
 * whatever list is current; the field stays null until one of those writes happens.
 */
package web.inject;

import app.cms.convert.AbsPelreTo;
import app.cms.convert.DispatchTask;

import com.alrivik.feature.webwindow.injection.cms.FentaDorJSCMSData;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONArray;

public class FentaDorJsManager extends AbsPelreTo {

    private static final String CMS_KEY = "cms_web_inject_js";

    private List<FentaDorJSCMSData> injectJsData;

    FentaDorJsManager(FentaDorJsModule fentaDorJsModule) {
        super(CMS_KEY);
        InjectJsDataCallback injectJsDataCallback = new InjectJsDataCallback(this);
        DispatchTask dispatchTask = new DispatchTask(this, injectJsDataCallback);
        ThreadManager.execute(dispatchTask);
    }

    static void updateInjectData(FentaDorJsManager fentaDorJsManager, List list) {
        fentaDorJsManager.injectJsData = list;
    }

    public static FentaDorJsManager getInstance() {
        return SingletonHolder.getSingleton();
    }

    @Override
    public void onUpdate(int i, List list, boolean z) {
        injectJsData = list;
    }

    @Override
    public AbsCMSData newData() {
        return new FentaDorJSCMSData();
    }

    @Override
    public AbsCMSData create(AbsCMSData absCMSData, JSONArray jSONArray) throws Exception {
        FentaDorJSCMSData injectJsData = (FentaDorJSCMSData) absCMSData;
        if (jSONArray == null) {
            injectJsData = null;
        } else {
            injectJsData.parseJson(jSONArray);
        }
        return injectJsData;
    }

    public FentaDorJSCMSData getInjectJsConfig() {
        return CmsUtils.selectData(injectJsData, null);
    }

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches this holder class, so the background load starts
         * at that moment.
         */
        private static FentaDorJsManager instance = new FentaDorJsManager(null);

        static FentaDorJsManager getSingleton() {
            return instance;
        }
    }
}
