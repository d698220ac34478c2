/*
 * Response type whose nested Data holds a document's assetsFid, docId, fileName, fileSize and
 * fileType; the outer class declares no field of its own.
 */
package com.alrivik.feature.selsara.document.data;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.io.Serializable;

public class DocQueryResult extends CommonResponse {


    public static class Data implements Serializable {

        private String assetsFid;

        private String docId;

        private String fileName;

        private long fileSize;

        private String fileType;
    }
}
