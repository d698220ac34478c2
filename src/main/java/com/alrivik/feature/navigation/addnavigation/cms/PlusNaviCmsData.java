package com.alrivik.feature.navigation.addnavigation.cms;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoStruct;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.services.cms.CmsUtils;

/**
 * CMS record giving the source URL and local path of the plus-navigation sites data file (the
 * data.json the flutter navigation page reads).
 */
public class PlusNaviCmsData extends AbsCms2ConvertData {
    public static final String FILE_URL = "file_url";
    public static final String FILE_PATH = "file_path";

    public String mFileUrl;
    public String mFilePath;

    public class CmsDataProtoStruct extends ProtoStruct {

        @Override
        protected DataObject2 createQuake(int id) {
            return new PlusNaviCmsData.CmsDataProtoStruct();
        }

        @Override
        protected Struct createStruct() {
            Struct struct = new Struct("PlusNaviCmsData", 50);
            struct.addField(1, FILE_URL, 1, 13);
            struct.addField(2, FILE_PATH, 1, 13);
            return struct;
        }

        @Override
        protected boolean parseFrom(Struct struct) {
            mFileUrl = CmsUtils.decodeString(struct.getBytes(1, null));
            mFilePath = CmsUtils.decodeString(struct.getBytes(2, null));
            return true;
        }

        @Override
        protected boolean serializeTo(Struct struct) {
            if (mFileUrl != null) {
                struct.setBytes(1, CmsUtils.encodeString(mFileUrl));
            }
            if (mFilePath != null) {
                struct.setBytes(2, CmsUtils.encodeString(mFilePath));
            }
            return true;
        }
    }

    @Override
    public ProtoStruct createPBStruct() {
        return new PlusNaviCmsData.CmsDataProtoStruct();
    }
}
