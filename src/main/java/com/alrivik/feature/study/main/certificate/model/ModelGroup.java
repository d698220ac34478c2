/*
 * Contract for a named list of models, each of which must provide an id.
 */
package com.alrivik.feature.study.main.certificate.model;

import java.util.List;

public interface ModelGroup<T extends IdentifiableModel> {
    String getGroupName();
    List<T> getModelList();
}
