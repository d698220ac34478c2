/*
 * Response whose only payload is a boolean data flag; setData returns this so calls can be
 * chained.
 */
package com.alrivik.feature.selsara.document.data;

import com.alrivik.feature.selsara.model.CommonResponse;

public class DocTaskDelResult extends CommonResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public DocTaskDelResult setData(boolean data) {
        this.data = data;
        return this;
    }
}
