/*
 * EditResultData.setPaperStatus calls this with each newly set CropRect.
 */
package com.alrivik.feature.study.edit.result.data;

import com.alrivik.feature.study.edit.result.domain.model.CropRect;

public interface ModelChangeListener {
    void onPageModelChanged(CropRect pageModel);
}
