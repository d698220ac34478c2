/*
 * Reading-toolbar CMS record that converts to and from a protobuf-style struct with two fields, a
 * remind resource id and a clicked flag. The inner struct reads and writes the outer object's
 * fields directly.
 */
package com.alrivik.feature.toolbar;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtobufStruct;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.services.cms.CmsUtils;

public class HomeReadingToolBarCmsData extends AbsCms2ConvertData {
    public static final String HAS_CLICK = "has_click";
    public static final String REMIND_RES_ID = "remind_res_id";
    public String mRemindResId;
    public boolean mHasClick;
    public HomeReadingToolBarCmsData() {
        mHasClick = false;
    }

    @Override
    public ProtobufStruct createPBStruct() {
        return new ReadingToolBarPbStruct();
    }

    public class ReadingToolBarPbStruct extends ProtobufStruct {
        @Override
        protected DataObject2 createQuake(int i) {
            // Each created instance is another inner struct bound to the same outer object.
            return new ReadingToolBarPbStruct();
        }

        @Override
        protected DataStruct createStruct() {
            // Field ids 1 and 2 must stay in step with the ids used in parseFrom and serializeTo.
            DataStruct struct = new DataStruct("HomeReadingToolBarCmsData", 50);
            struct.addField(1, REMIND_RES_ID, 1, 13);
            struct.addField(2, HAS_CLICK, 1, 11);
            return struct;
        }

        @Override
        protected boolean parseFrom(DataStruct dataStruct) {
            // If field 1 is absent, the null default is passed to bytesToString.
            mRemindResId = CmsUtils.bytesToString(dataStruct.getBytes(1, null));
            mHasClick = dataStruct.getBoolean(2, false);
            return true;
        }

        @Override
        protected boolean serializeTo(DataStruct dataStruct) {
            // A null id leaves field 1 unset, so a later parse reads the null default instead of
            // an empty value.
            if (mRemindResId != null) {
                dataStruct.setBytes(1, CmsUtils.stringToBytes(mRemindResId));
            }
            dataStruct.setBoolean(2, mHasClick);
            return true;
        }
    }
}
