/*
 * Holds a string-to-string map and converts it to and from the parallel key and value lists of
 * KeyValueStringListBean. Parsing lets the superclass fill both lists, pairs them by index into
 * the map, and then empties them. Serializing refills the lists from the map first.
 */
package com.alrivik.business.common.bean;

import com.uc.base.data.core.DataStruct;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BeanMapSS extends KeyValueStringListBean {
    private BeanSSMap mMap = new BeanSSMap();

    @Override
    public BeanMapSS clone() {
        BeanMapSS bean = new BeanMapSS();
        bean.getMap().putAll((HashMap<String, String>) mMap.clone());
        return bean;
    }

    public BeanSSMap getMap() {
        return mMap;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        boolean ret = super.parseFrom(struct);
        if (!ret) {
            return false;
        }
        ArrayList<String> keyList = getKeys();
        ArrayList<String> valueList = getValues();
        // Pairs are matched by position, so unequal counts, such as three keys and two values,
        // fail before any entry is put.
        int count = keyList.size();
        if (count != valueList.size()) {
            Logger2.e("BeanMapQuickSS parse error");
            return false;
        }
        for (int i = 0; i < count; i++) {
            mMap.put(keyList.get(i), valueList.get(i));
        }
        keyList.clear();
        valueList.clear();
        return ret;
    }

    @Override
    protected boolean serializeTo(DataStruct struct2) {
        ArrayList<String> keyList = getKeys();
        ArrayList<String> valueList = getValues();
        // The lists are cleared first so that entries left from an earlier parse or serialize are
        // not written twice.
        keyList.clear();
        valueList.clear();
        for (Map.Entry<String, String> item : mMap.entrySet()) {
            keyList.add(item.getKey());
            valueList.add(item.getValue());
        }
        super.serializeTo(struct2);
        return true;
    }

    /**
     * This class is non-static, so each map can return its owning bean through getBean.
     */
    public class BeanSSMap extends HashMap<String, String> {
        BeanSSMap() {}

        public BeanMapSS getBean() {
            return BeanMapSS.this;
        }
    }

}
