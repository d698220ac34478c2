/*
 * Wire struct for a list of CMS entries. Field 1 repeats CmsPbStruct records, and each record is
 * bound to its own CmsPbData. parseFrom rebuilds the list from a struct and serializeTo writes it
 * back in list order. The field number must be the same in createStruct, parseFrom and
 * serializeTo.
 */
package com.alrivik.services.cms.data;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;
import java.util.List;

public class CmsDataContainer extends com.uc.base.data.core.protobuf.AbsPbStruct {
    private List<CmsPbData.CmsPbStruct> datas;

    public List<CmsPbData.CmsPbStruct> getDatas() {
        return datas;
    }

    public void setDatas(List<CmsPbData.CmsPbStruct> datas) {
        this.datas = datas;
    }

    @Override
    protected DataObject2 createQuake(int mStructInfoId) {
        return new CmsDataContainer();
    }

    @Override
    protected DataStruct createStruct() {
        DataStruct dataStruct = new DataStruct("CMSPBDataList", 50);
        dataStruct.addStructField(1, "datas", 3, CmsPbData.createCMSPBStruct());
        return dataStruct;
    }
    @Override
    protected boolean parseFrom(DataStruct dataStruct) {
        // A fresh list replaces any previous one, so parsing twice does not append. Each index
        // gets a new CmsPbStruct with its own CmsPbData owner.
        this.datas = new ArrayList<CmsPbData.CmsPbStruct>();
        int count = dataStruct.getCount(1);
        CmsPbData.CmsPbStruct datas_p1;
        for (int i = 0; i < count; i++) {
            datas_p1 = CmsPbData.createCMSPBStruct();
            datas.add((CmsPbData.CmsPbStruct)dataStruct.getRepeatedStruct(1, i, datas_p1));
        }
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct dataStruct) {
        // A null list writes no records and still reports success.
        if (datas == null) {
            return true;
        }
        for (CmsPbData.CmsPbStruct data : datas) {
            dataStruct.addStruct(1, data);
        }
        return true;
    }
}
