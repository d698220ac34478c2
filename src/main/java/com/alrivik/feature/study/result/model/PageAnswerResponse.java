package com.alrivik.feature.study.result.model;

import com.alrivik.feature.selsara.model.CommonResponse;

/**
 * Response of the sub-topic answer request: besides the common code and message, the answer of one
 * sub-topic as a JSON text that the result page parses and shows.
 */
public class PageAnswerResponse extends CommonResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
