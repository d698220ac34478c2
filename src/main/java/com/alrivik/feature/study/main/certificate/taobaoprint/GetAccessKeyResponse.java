package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alrivik.feature.selsara.model.CommonResponse;

/**
 * Answer of the print service's get-access request: code 0 carries the access key of the uploaded
 * image in data.
 */
public class GetAccessKeyResponse extends CommonResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
