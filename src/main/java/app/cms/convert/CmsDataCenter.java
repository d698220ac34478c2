package app.cms.convert;

import androidx.annotation.NonNull;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

/**
 * 数据中心。
 * 可以对单业务key或多业务key 进行注册来获取数据。
 *
 */
public interface CmsDataCenter<CMS1 extends AbsCms2ConvertData> {

    /**
     * Marker type with no callbacks; implementations identify their owner through fields.
     */
    interface DataListener<CMS1 extends AbsCms2ConvertData> {
    }

    /**
     * 注册CMS单一key 获取数据。
     *
     * @param key      业务key。
     * @param listener 业务监听。
     */
    void register(@NonNull String key, @NonNull DataListener<CMS1> listener);

    /**
     * 获取CMS单一key 配置数据。
     *
     * @param key 业务key。
     */
    CMS1 getData(@NonNull String key);

}
