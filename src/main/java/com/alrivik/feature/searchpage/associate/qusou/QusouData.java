/*
 * Holds one file URL that moves through a numbered-field struct. createPBStruct returns an inner
 * ProtoStruct. Its createStruct declares field 1 under the name "file_url". parseFrom turns that
 * field's bytes into the string mFileUrl, and serializeTo writes mFileUrl back to the same field.
 * ProtoStruct is a non-static inner class, so it reads and writes the enclosing object's mFileUrl
 * directly.
 */
package com.alrivik.feature.searchpage.associate.qusou;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.BaseProtoStruct;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.services.cms.CmsUtils;

public class QusouData extends AbsCms2ConvertData {

    @Override
    public BaseProtoStruct createPBStruct() {
        return new ProtoStruct();
    }

    public static final String FILE_URL = "file_url";

    public String mFileUrl;

    public class ProtoStruct extends BaseProtoStruct {

        @Override
        protected DataStruct createStruct() {
            DataStruct struct = new DataStruct("QusouData", 50);
            struct.addField(1, FILE_URL,      1, 13);
            return struct;
        }

        @Override
        protected DataObject2 createQuake(int structId) {
            // Ignores structId and returns a new ProtoStruct bound to the same outer object, so it
            // shares that object's mFileUrl.
            return new ProtoStruct();
        }

        @Override
        protected boolean parseFrom(DataStruct struct) {
            String fileUrl = CmsUtils.bytesToString(struct.getBytes(1, null));
            mFileUrl = fileUrl;
            return true;
        }

        @Override
        protected boolean serializeTo(DataStruct struct) {
            // A null URL leaves field 1 unset instead of writing empty bytes, yet the method still
            // reports success.
            if (mFileUrl != null) {
                struct.setBytes(1, CmsUtils.stringToBytes(mFileUrl));
            }
            return true;
        }
    }
}
