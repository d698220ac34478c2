/*
 * Base observer that leaves didParsInitialized empty, reports no package as focused, and keeps
 * focus types in a list returned as is; the other IParsObserver callbacks are left to subclasses.
 */
package com.uc.pars.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控pars包的加载情况
 */
public abstract class ParsObserver implements IParsObserver{
    public List<String> focusedTypes = new ArrayList<>();

    @Override
    public void didParsInitialized(){}

    /**
     * 是否关注了服务包。
     *
     * @return true 表示关注该包的事件。
     */
    @Override
    public boolean isFocused(String bundleType, String name) {
        return false;
    }

    /**
     * Duplicates are kept.
     */
    public void addFocusedType(String bundleType){
        this.focusedTypes.add(bundleType);
    }

    @Override
    public List<String> getFocusOnPackageTypeList(){
        return focusedTypes;
    }

}
