/*
 * CMS data item that holds a UBox file URL and a file path. Its proto struct maps the two values
 * to fields 1 and 2 as encoded strings. parseFrom reads both fields, while serializeTo writes only
 * the non-null ones, so a null value is left out of the struct rather than written.
 */
package com.alrivik.feature.searchpage.main;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoStruct;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.services.cms.CmsUtils;

public class SearchUBoxCmsData extends AbsCms2ConvertData {
    public static final String FILE_URL = "file_url";
    public static final String FILE_PATH = "file_path";

    public String mFileUrl;
    public String mFilePath;

    /**
     * Non-static inner class, so parseFrom and serializeTo read and write the enclosing instance's
     * mFileUrl and mFilePath.
     */
    public class CmsDataProtoStruct extends ProtoStruct {

        @Override
        protected DataObject2 createQuake(int id) {
            // Whatever the id, this returns a new struct bound to the same enclosing instance.
            return new SearchUBoxCmsData.CmsDataProtoStruct();
        }

        @Override
        protected Struct createStruct() {
            Struct struct = new Struct("SearchUBoxCmsData", 50);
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
        return new SearchUBoxCmsData.CmsDataProtoStruct();
    }
}
