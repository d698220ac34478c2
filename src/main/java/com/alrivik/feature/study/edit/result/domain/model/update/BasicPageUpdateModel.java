/*
 * Minimal PageUpdateModel with no fields of its own; its Builder2 carries only the shared
 * page-update settings and builds it.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public class BasicPageUpdateModel extends PageUpdateModel {


    protected BasicPageUpdateModel(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends PageUpdateBuilder<Builder2, BasicPageUpdateModel> {

        public BasicPageUpdateModel build() {
            return new BasicPageUpdateModel(this);
        }
    }

}
