/*
 * A CMS record holding a download URL and a local file path. ProtoStruct maps it to a Struct with
 * two string fields so the record can be saved and reloaded through the CMS store.
 */
package com.alrivik.feature.searchpage.velvalio;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtoMessage;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.services.cms.CmsUtils;

public class VerticalSearchCmsData extends AbsCms2ConvertData {
    /**
     * Filled from CMS JSON by VerticalSearchCmsModel.create, while mFilePath is set only after the
     * download is handled.
     */
    public String mFileUrl;
    public String mFilePath;

    public static final String FILE_URL = "file_url";
    public static final String FILE_PATH = "file_path";

    @Override
    public ProtoMessage createPBStruct() {
        return new ProtoStruct();
    }

    /**
     * The inner class is non-static, so parseFrom writes into the enclosing record and createQuake
     * returns another struct bound to that same record.
     */
    public class ProtoStruct extends ProtoMessage {

        @Override
        protected Struct createStruct() {
            // Field ids 1 and 2 here must match the ids read in parseFrom and written in
            // serializeTo.
            Struct struct = new Struct("VerticalSearchCmsData", 50);
            struct.addField(1, FILE_URL, 1, 13);
            struct.addField(2, FILE_PATH, 1, 13);
            return struct;
        }

        @Override
        protected boolean parseFrom(Struct struct) {
            mFileUrl = CmsUtils.bytesToString(struct.getBytes(1, null));
            mFilePath = CmsUtils.bytesToString(struct.getBytes(2, null));
            return true;
        }

        @Override
        protected boolean serializeTo(Struct struct) {
            // A null field is left out of the struct rather than written.
            if (mFileUrl != null) {
                struct.setBytes(1, CmsUtils.stringToBytes(mFileUrl));
            }
            if (mFilePath != null) {
                struct.setBytes(2, CmsUtils.stringToBytes(mFilePath));
            }
            return true;
        }

        @Override
        protected DataObject2 createQuake(int id) {
            return new ProtoStruct();
        }
    }
}
