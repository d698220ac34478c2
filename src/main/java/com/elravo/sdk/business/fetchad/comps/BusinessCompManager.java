/*
 * Looks up a business component by name, building and caching it on first use, and runs it on a
 * request's adapters. handleBusiness returns CODE_NOT_FOUND for names the switch does not know and
 * CODE_NOT_ALLOWED when the component is disabled for that request. Otherwise it returns the
 * component's own result.
 */
package com.elravo.sdk.business.fetchad.comps;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务单元管理器。
 */
public class BusinessCompManager {
    public static final String TAG = "BusinessCompManager";
    /**
     * 基线中提供的组件集合，按组件名缓存。
     */
    private final ConcurrentHashMap<String, BusinessComp> components = new ConcurrentHashMap<>();

    /**
     * 静态内部类 单例懒加载
     */
    private static final class SingletonHolder {
        /**
         * The holder class initializes on the first getInstance call, so the single instance is
         * created lazily by class loading.
         */
        private static final BusinessCompManager INSTANCE = new BusinessCompManager();
    }

    public static BusinessCompManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 使用指定组件，根据入参处理列表数据。
     */
    public BusinessResult handleBusiness(String compName, AdRequest adRequest, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        BusinessComp comp = getComponent(compName, adRequest);
        if (comp == null) {
            result.success = false;
            result.code = BusinessResult.CODE_NOT_FOUND;
        } else {
            if (!comp.isEnabled(adRequest)) {
                result.success = false;
                result.code = BusinessResult.CODE_NOT_ALLOWED;
            } else {
                result = comp.execute(adRequest, adnAdapters);
            }
        }

        String.format(Locale.getDefault(), "handleBusiness: %s, result:%s, code:%d", compName, result.success, result.code);
        return result;
    }

    @Nullable
    public BusinessComp getComponent(String compName, AdRequest adRequest) {
        // Unknown names leave no entry, so every lookup for them runs the switch again and returns
        // null; a null name throws, since ConcurrentHashMap rejects null keys.
        if (!components.containsKey(compName)) {
            BusinessComp comp = null;
            switch (compName) {
                case ModifyPriceAndPriorityComp.PRICE_PRIORITY_COMP_NAME:
                    comp = new ModifyPriceAndPriorityComp();
                    break;
                case RepeatPriceComp.REPEAT_PRICE_COMP_NAME:
                    comp = new RepeatPriceComp();
                    break;
                default:
                    break;
            }
            if (comp != null) {
                components.put(compName, comp);
            }
        }
        return components.get(compName);
    }
}
