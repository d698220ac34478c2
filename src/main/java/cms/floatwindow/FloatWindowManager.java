/*
 * Keeps the big float-window CMS entries. create parses each JSON page into a
 * CmsBigFloatWindowData and restores a stored has_show flag, onUpdate caches the resulting list
 * and notifies a listener, and loadData gives callers the entries that ShowMomentFilter accepts.
 * onUpdate and loadData share the cached list and the loaded flag, and they may run on different
 * threads. saveAddition writes the flag that create reads back, so an entry marked as shown is
 * filtered out on later loads unless the developer switch is on.
 */
package cms.floatwindow;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.upgrade.data.UpgradeIntroduction;
import com.alrivik.newfeature.data.CmsBigFloatWindowData;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.cms.convert.AbsPelreTo;
import app.cms.convert.DispatchTask;
import cms.toolbar.CmsAdditionalStore;

import org.json.JSONArray;

public class FloatWindowManager extends AbsPelreTo {
    private OnChangeListener listener;

    private List<CmsBigFloatWindowData> cmsDataList;

    /**
     * Volatile so that a true written on a background thread is seen by loadData on the caller's
     * thread.
     */
    private volatile boolean loaded = false;

    public FloatWindowManager() {
        super("cms_big_float_window");
    }

    @Override
    public AbsCMSData newData() {
        return new CmsBigFloatWindowData();
    }

    @Override
    public AbsCMSData create(AbsCMSData newData, JSONArray jsonArray) throws Exception {
        CmsBigFloatWindowData rtnData = (CmsBigFloatWindowData) newData;

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Null elements are skipped; the others are turned back into text with toString
                // and parsed by fastjson into a Page.
                if (jsonArray.get(i) != null) {
                    UpgradeIntroduction.Page page = JSON.parseObject(jsonArray.get(i).toString(), UpgradeIntroduction.Page.class);
                    rtnData.getItems().add(page);
                    // Read under the same key that saveAddition writes to; a null result leaves
                    // the has-show flag as it was.
                    CmsBigFloatWindowData.Addition addition = CmsAdditionalStore.getAdditionalForData(key, rtnData, CmsBigFloatWindowData.Addition.class);
                    if (addition != null) {
                        Log.e("jdoe", " extend has show " + addition.has_show + " Thread " + Thread.currentThread().getName());
                        rtnData.setHasShow(addition.has_show);
                    }
                }
            }
        }
        return rtnData;
    }

    @Override
    public void onUpdate(int loadType, List all, boolean fromCms) {
        cmsDataList = all;
        loaded = true;
        // Only for load type 2 are the stored additions pruned against the new list, and this runs
        // off the calling thread.
        if (loadType == 2) {
            ThreadManager.execute(() -> CmsAdditionalStore.pruneAdditional(key, all));
        }
        if (listener != null) {
            listener.onChange();
        }
    }


    public void loadData(@NonNull CmsUtils.CmsCallback<CmsBigFloatWindowData> callback) {
        if (loaded) {
            CmsUtils.dispatchResult(callback, 0,
                    CmsUtils.selectData(cmsDataList, new ShowMomentFilter()));
        } else {
            // Until the first update arrives, a DispatchTask loads on a background thread; its
            // callback fills the cache and sets loaded before it replies with result code 0.
            ThreadManager.execute(new DispatchTask(this, updateData -> {
                cmsDataList = updateData;
                loaded = true;
                callback.onResult(0,
                        CmsUtils.selectData(cmsDataList, new ShowMomentFilter()));
            }));
        }
    }

    public static void saveAddition(FloatWindowManager manager, CmsBigFloatWindowData data, CmsBigFloatWindowData.Addition addition) {
        CmsAdditionalStore.putAdditionalForData(manager.key, data, addition);
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        void onChange();
    }

}
