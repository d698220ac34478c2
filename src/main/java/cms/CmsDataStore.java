/*
 * Persists a list of CMS business objects under one key in the cms_data store and reads it back.
 * Saving turns each item into a protobuf struct inside a container and replaces the stored entry.
 * Loading reads the container and rebuilds each item from a factory-made object. Clear, load and
 * save all hold the CmsModelLock class lock around storage calls, so they never interleave with
 * each other.
 */
package cms;

import com.uc.base.data.service.DataService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.data.CmsDataContainer;
import com.alrivik.services.cms.data.CmsPbData;
import com.alrivik.services.cms.model.CmsModelLock;

import java.util.ArrayList;
import java.util.List;

public class CmsDataStore<T extends AbsCMSData> {
    /**
     * Record key in the cms_data table; each store instance reads and writes only this entry.
     */
    private String key;
    private BusinessDataFactory<T> converter;

    public CmsDataStore(String key, BusinessDataFactory<T> converter) {
        this.converter = converter;
        this.key = key;
    }

    public void clear() {
        synchronized (CmsModelLock.class) {
            DataService.getInstance(false, (byte) 2, (byte) 0).delete("cms_data", key);
        }
    }

    /**
     * Returns null when nothing is stored, the read throws, or the container has no list;
     * otherwise one new object per stored struct, in stored order.
     */
    public List<T> load() {
        CmsDataContainer container;
        synchronized (CmsModelLock.class) {
            try {
                container = com.uc.browser.DataService.loadObject("cms_data", key, CmsDataContainer.class);
            } catch (com.uc.browser.DataService.QuakeException e) {
                container = null;
            }
        }
        if (container == null) {
            return null;
        }
        List<CmsPbData.CmsPbStruct> list = container.getDatas();
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<>();
        for (CmsPbData.CmsPbStruct item : list) {
            // The factory supplies an empty object that the struct's owner then fills.
            T data = converter.newData();
            item.getOwner().buildBusinessData(data);
            result.add(data);
        }
        return result;
    }

    /** Same as load(). */
    public List<T> getDataList() {
        return load();
    }

    /** Same as save(). */
    public boolean saveDataList(List<T> items) {
        return save(items);
    }

    public boolean save(List<T> items) {
        // A null list deletes the stored entry and returns false, so save(null) acts like clear().
        if (items == null) {
            synchronized (CmsModelLock.class) {
                DataService.getInstance(false, (byte) 2, (byte) 0).delete("cms_data", key);
            }
            return false;
        }
        if (ReleaseConfig.isDevRelease()) {
            items.size();
        }
        CmsDataContainer container = new CmsDataContainer();
        List<CmsPbData.CmsPbStruct> pbItems = new ArrayList<>();
        for (T item : items) {
            // Null entries are dropped, so saving [a, null, b] stores two structs.
            if (item == null) {
                continue;
            }
            CmsPbData pbData = new CmsPbData();
            CmsPbData.CmsPbStruct pbItem = pbData.new CmsPbStruct();
            pbData.convertBusinessDataToCMSPBData(item);
            pbItems.add(pbItem);
        }
        container.setDatas(pbItems);

        synchronized (CmsModelLock.class) {
            // Deleting first leaves only the new container under the key.
            DataService.getInstance(false, (byte) 2, (byte) 0).delete("cms_data", key);
            com.uc.browser.DataService.saveObject("cms_data", key, container);
        }
        return true;
    }

}
