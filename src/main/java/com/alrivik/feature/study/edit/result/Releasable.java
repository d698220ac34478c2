/*
 * Adds a release() method to the EditEventListener contract.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.result.domain.EditEventListener;

public interface Releasable extends EditEventListener {
    void release();
}
