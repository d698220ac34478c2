/*
 * Empty marker interface for the opaque extra object that builders attach to requests and models.
 */
package com.alrivik.feature.study.edit.result.domain.model.update;

public interface UpdateExtra {
}
