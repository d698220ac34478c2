/*
 * Stored form of a CMS entry. It carries every AbsCMSData field plus opaque business bytes, and
 * its inner CmsPbStruct maps these to numbered wire fields. convertBusinessDataToCMSPBData copies
 * a typed entry in and serializes that entry's createPBStruct into the bytes. buildBusinessData
 * copies everything back out to a typed entry and parses the bytes into that entry's struct. Both
 * key-value maps travel as repeated KeyValueItem and KeyIntValue records.
 */
package com.alrivik.services.cms.data;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.alrivik.business.common.bean.KeyValueItem;
import com.alrivik.services.cms.CmsUtils;

import java.util.Iterator;
import java.util.Map;

public class CmsPbData extends AbsCMSData {
    /**
     * Serialized business payload. It is written raw as field 8 and, unlike the other fields, is
     * never converted through UTF-8.
     */
    private byte[] mBusinessData;

    /**
     * These two static accessors are how CmsPbStruct reads and writes the payload of its owner.
     */
    static byte[] getBusinessDataOf(CmsPbData data) {
        return data.getBusinessData();
    }

    static void setBusinessDataOf(CmsPbData data, byte[] v) {
        data.setBusinessData(v);
    }

    /**
     * Each call creates a new owning CmsPbData, so structs built here share no state.
     * CmsDataContainer uses this method for its schema and for each parsed record.
     */
    static CmsPbStruct createCMSPBStruct() {
        CmsPbData data = new CmsPbData();
        return data.new CmsPbStruct();
    }

    private byte[] getBusinessData() {
        return mBusinessData;
    }

    private void setBusinessData(byte[] v) {
        this.mBusinessData = v;
    }

    /**
     * Copies this object's fields into the given entry and returns that same entry; a null target
     * returns null. Map keys are merged, not cleared, so keys that the target already held and
     * that are absent here remain. The business bytes are parsed only when the stored bytes and
     * the target's createPBStruct are both non-null.
     */
    public AbsCMSData buildBusinessData(AbsCMSData absCMSData) {
        if (absCMSData == null) {
            return null;
        }
        absCMSData.setDataId(getDataId());
        absCMSData.setTestId(getTestId());
        absCMSData.setDataType(getDataType());
        absCMSData.setStartTime(getStartTime());
        absCMSData.setEndTime(getEndTime());
        absCMSData.setImgPack(getImgPack());
        absCMSData.setCheckSum(getCheckSum());
        absCMSData.setAppKey(getAppKey());
        absCMSData.setCmsEvt(getCmsEvt());
        // String values are copied first, then int values. A key present in both maps stays
        // separate because the two maps are distinct.
        Iterator<Map.Entry<String, String>> key2StrIterator = getKey2StrIterator();
        Map.Entry<String, String> str;
        while (key2StrIterator.hasNext()) {
            str = key2StrIterator.next();
            absCMSData.addKeyValue(str.getKey(), str.getValue());
        }
        Iterator<Map.Entry<String, Integer>> key2IntIterator = getKey2IntIterator();
        Map.Entry<String, Integer> intStr;
        while (key2IntIterator.hasNext()) {
            intStr = key2IntIterator.next();
            absCMSData.addKeyValue(intStr.getKey(), intStr.getValue().intValue());
        }

        com.uc.base.data.core.protobuf.AbsPbStruct absPbStruct = absCMSData.createPBStruct();
        if (absPbStruct != null && getBusinessData() != null) {
            absPbStruct.parseFrom(getBusinessData());
        }
        return absCMSData;
    }

    /**
     * Reverse of buildBusinessData: fills this object from the entry and returns this. When the
     * entry's createPBStruct is null, the business bytes this object already held are kept.
     */
    public CmsPbData convertBusinessDataToCMSPBData(AbsCMSData absCMSData) {
        if (absCMSData == null) {
            return null;
        }
        setDataId(absCMSData.getDataId());
        setTestId(absCMSData.getTestId());
        setDataType(absCMSData.getDataType());
        setStartTime(absCMSData.getStartTime());
        setEndTime(absCMSData.getEndTime());
        setImgPack(absCMSData.getImgPack());
        setCheckSum(absCMSData.getCheckSum());
        setAppKey(absCMSData.getAppKey());
        setCmsEvt(absCMSData.getCmsEvt());
        Iterator<Map.Entry<String, String>> key2StrIterator = absCMSData.getKey2StrIterator();
        Map.Entry<String, String> str;
        while (key2StrIterator.hasNext()) {
            str = key2StrIterator.next();
            addKeyValue(str.getKey(), str.getValue());
        }
        Iterator<Map.Entry<String, Integer>> key2IntIterator = absCMSData.getKey2IntIterator();
        Map.Entry<String, Integer> intStr;
        while (key2IntIterator.hasNext()) {
            intStr = key2IntIterator.next();
            addKeyValue(intStr.getKey(), intStr.getValue().intValue());
        }

        com.uc.base.data.core.protobuf.AbsPbStruct absPbStruct = absCMSData.createPBStruct();
        if (absPbStruct != null) {
            setBusinessData(absPbStruct.toByteArray());
        }
        return this;
    }

    /**
     * A non-static inner class, so each struct is tied to the CmsPbData that created it, and
     * parsing writes into that owner rather than into the struct.
     */
    public class CmsPbStruct extends com.uc.base.data.core.protobuf.AbsPbStruct {
        public CmsPbData getOwner() {
            return CmsPbData.this;
        }

        @Override
        protected DataObject2 createQuake(int mStructInfoId) {
            // An unqualified new inside the inner class binds to CmsPbData.this, so a struct made
            // here shares this struct's owner instead of getting a new one.
            return new CmsPbStruct();
        }

        @Override
        protected DataStruct createStruct() {
            // Field numbers 1 to 12 form the wire layout. parseFrom and serializeTo use the same
            // numbers, so changing one stops bytes already stored from reading back correctly.
            DataStruct struct = new DataStruct("CMS_PB", 50);
            struct.addField(1, "data_id", 2, 13);
            struct.addField(2, "test_id", 1, 13);
            struct.addField(3, "data_type", 1, 13);
            struct.addField(4, "start_time", 1, 6);
            struct.addField(5, "end_time", 1, 6);
            struct.addField(6, "img_pack", 1, 13);
            struct.addField(7, "check_sum", 1, 13);
            struct.addField(8, "business_data", 1, 13);
            struct.addField(9, "app_key", 1, 13);
            struct.addField(10, "cms_evt", 1, 13);
            struct.addField(11, "k_str_v", 3, 13);
            struct.addField(12, "k_int_v", 3, 13);
            return struct;
        }

        @Override
        protected boolean parseFrom(DataStruct struct) {
            CmsPbData outer = getOwner();
            outer.setDataId(CmsUtils.bytesToString(struct.getBytes(1, null)));
            outer.setTestId(CmsUtils.bytesToString(struct.getBytes(2, null)));
            outer.setDataType(CmsUtils.bytesToString(struct.getBytes(3, null)));
            outer.setStartTime(struct.getLong(4));
            outer.setEndTime(struct.getLong(5));
            outer.setImgPack(CmsUtils.bytesToString(struct.getBytes(6,  null)));
            outer.setCheckSum(CmsUtils.bytesToString(struct.getBytes(7,  null)));
            setBusinessDataOf(outer, struct.getBytes(8,  null));
            outer.setAppKey(CmsUtils.bytesToString(struct.getBytes(9,  null)));
            outer.setCmsEvt(CmsUtils.bytesToString(struct.getBytes(10,  null)));

            final KeyValueItem keyValue = new KeyValueItem();
            int count = struct.getCount(11);
            for (int i = 0; i < count; i++) {
                // Each repeated item is read as a raw byte array, matching the addBytes calls in
                // serializeTo, and then decoded into one record.
                keyValue.parseFrom((byte[]) struct.getRepeated(11, i));
                outer.addKeyValue(keyValue.getKey(),keyValue.getValue());
            }
            // One KeyIntValue is reused for every record. Its parseFrom resets both fields, so a
            // record with no key parses to a null key, which addKeyValue skips, and a missing
            // value reads as 0.
            final KeyIntValue keyIntValue = new KeyIntValue();
            count = struct.getCount(12);
            for (int i = 0; i < count; i++) {
                keyIntValue.parseFrom((byte[]) struct.getRepeated(12, i));
                outer.addKeyValue(keyIntValue.getKey(),keyIntValue.getValue());
            }

            return true;
        }

        /**
         * Null strings are left out rather than written, so they read back as null after a round
         * trip. Start and end times are always written, including 0.
         */
        @Override
        protected boolean serializeTo(DataStruct struct) {
            CmsPbData outer = getOwner();
            if (outer.getDataId() != null) {
                struct.setBytes(1, CmsUtils.stringToBytes(outer.getDataId()));
            }
            if (outer.getTestId() != null) {
                struct.setBytes(2, CmsUtils.stringToBytes(outer.getTestId()));
            }
            if (outer.getDataType() != null) {
                struct.setBytes(3, CmsUtils.stringToBytes(outer.getDataType()));
            }
            struct.setLong(4, outer.getStartTime());
            struct.setLong(5, outer.getEndTime());
            if (outer.getImgPack() != null) {
                struct.setBytes(6, CmsUtils.stringToBytes(outer.getImgPack()));
            }
            if (outer.getCheckSum() != null) {
                struct.setBytes(7, CmsUtils.stringToBytes(outer.getCheckSum()));
            }
            if (getBusinessDataOf(outer) != null) {
                struct.setBytes(8, getBusinessDataOf(outer));
            }
            if (outer.getAppKey() != null) {
                struct.setBytes(9, CmsUtils.stringToBytes(outer.getAppKey()));
            }
            if (outer.getCmsEvt() != null) {
                struct.setBytes(10, CmsUtils.stringToBytes(outer.getCmsEvt()));
            }

            // Each map entry becomes its own record: a KeyValueItem in field 11 or a KeyIntValue
            // in field 12. Records follow the maps' iteration order, which is not sorted.
            Iterator<Map.Entry<String, String>> key2StrIterator = outer.getKey2StrIterator();
            Map.Entry<String, String> str;
            while (key2StrIterator.hasNext()) {
                KeyValueItem item = new KeyValueItem();
                str = key2StrIterator.next();
                item.setKey(str.getKey());
                item.setValue(str.getValue());
                struct.addBytes(11, item.toByteArray());
            }
            Iterator<Map.Entry<String, Integer>> key2IntIterator = outer.getKey2IntIterator();
            Map.Entry<String, Integer> intStr;
            while (key2IntIterator.hasNext()) {
                KeyIntValue item = new KeyIntValue();
                intStr = key2IntIterator.next();
                item.setKey(intStr.getKey());
                item.setValue(intStr.getValue().intValue());
                struct.addBytes(12, item.toByteArray());
            }
            return true;
        }
    }
}
