package app.cms.convert;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.cms.v1adapter.ICms1UpdateListener;
import com.alrivik.cms.v1adapter.configdata.Cms2ConfigDataCenter;
import com.alrivik.cms.v1adapter.multidata.Cms2MultiDataCenter;

import java.util.Collections;
import java.util.List;

/**
 * 通过数据中心获取CMS2配置，并转换为CMS1数据的基类
 */
public abstract class AbsPelreTo<CMS1 extends AbsCms2ConvertData> implements ICms1UpdateListener<CMS1>, CmsDataCreator<CMS1> {

    protected final String key;//对应的单个配置的key，单个配置时，dataCenter便是Cms2ConfigDataCenter
    private CmsDataCenter<CMS1> dataCenter;

    public AbsPelreTo(String key) {
        this(key, false);
    }


    /**
     * isRegister picks the multi-data center when true and the single-config center when false.
     */
    protected AbsPelreTo(String key, boolean isRegister) {
        this.key = key;
        //为true时使用多数据中心，否则使用单个配置的数据中心
        if (isRegister) {
            dataCenter = new Cms2MultiDataCenter<>(new CmsDataConverter<>(this));
        } else {
            dataCenter = new Cms2ConfigDataCenter<>(new CmsDataConverter<>(this));
        }
        // Registration happens in the constructor, before any subclass constructor body has run.
        dataCenter.register(key, new ConfigUpdateListener(this));
    }

    /**
     * 单个数据的key
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取单个数据
     */
    public List<CMS1> getDataList() {
        // Returns an empty list, never null, when no data exists; otherwise a one-element list.
        CMS1 data = dataCenter.getData(key);
        if (data == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(data);
    }

    /**
     * Hands the data now stored under dataKey to onUpdate (an empty list when there is none), the
     * first load a CMS 1.0 model's init gave; later changes come through the data center.
     */
    public void init(int type, String dataKey, boolean fromCache) {
        CMS1 data = dataCenter.getData(dataKey);
        onUpdate(type, data == null ? Collections.<CMS1>emptyList() : Collections.singletonList(data), fromCache);
    }

}
