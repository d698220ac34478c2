package com.alrivik.feature.study.edit.result.domain.model.update;

/**
 * An {@link EditRequestHandler} that may hold a request back (for example until the user confirms).
 */
public interface EditRequestInterceptor extends EditRequestHandler {
}
