/*
 * Serializable word box holding a string index and a quad stored as a list of float lists; public
 * snake_case fields let reflection-based mappers such as Gson fill them by key.
 */
package com.alrivik.feature.study.main.universal.result.model;

import java.io.Serializable;
import java.util.List;

public class WordBoxRectServiceData implements Serializable {
    public String global_index;
    public List<List<Float>> quad;

    public String getGlobal_index() {
        return this.global_index;
    }

    public List<List<Float>> getQuad() {
        return this.quad;
    }

    public void setGlobal_index(String str) {
        this.global_index = str;
    }

    public void setQuad(List<List<Float>> list) {
        this.quad = list;
    }
}
