/*
 * JSON flavour of a sync item: subclasses convert themselves to and from a fastjson JSONObject,
 * and byte content, byte parsing and cloning are all built on that pair of methods. The
 * DataStruct-based hooks are stubbed to return null or false.
 */
package com.alrivik.sync.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

import app.asset.EncodingConstants;

public abstract class JsonSyncItem<T extends JsonSyncItem> extends AbsSyncItem {
    @Override
    protected DataObject2 createQuake(int field) {
        return null;
    }

    @Override
    public DataStruct createStruct() {
        return null;
    }

    @Override
    public byte[] getContent() {
        JSONObject jsonObject = toJsonObject();
        // A null JSON object yields null content rather than empty bytes.
        return jsonObject != null ? JSON.toJSONString(jsonObject).getBytes(EncodingConstants.DEFAULT_VALUE) : null;
    }

    @Override
    public boolean parseFrom(DataStruct in) {
        return false;
    }

    @Override
    public boolean serializeTo(DataStruct out) {
        return false;
    }


    abstract public JSONObject toJsonObject();

    abstract public void parseFromJSONObjectg(JSONObject object);

    @Override
    public AbsSyncItem.TransformType transformType(){
        return AbsSyncItem.TransformType.JSON;
    }


    @NonNull
    @Override
    public T clone() {
        // Copies by round-tripping through JSON into newInstance(); if toJsonObject returns null,
        // the clone is a blank new instance.
        JSONObject jsonObject = toJsonObject();
        JsonSyncItem cloneObject = (JsonSyncItem) newInstance();
        if (jsonObject != null) {
            cloneObject.parseFromJSONObjectg(jsonObject);
        }
        return (T) cloneObject;
    }

    @Override
    public boolean parseFrom(byte[] content) {
        try {
            // Any exception while decoding the bytes or parsing the JSON makes this return false
            // instead of propagating.
            JSONObject jsonObject = JSON.parseObject(new String(content, EncodingConstants.DEFAULT_VALUE));
            parseFromJSONObjectg(jsonObject);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
