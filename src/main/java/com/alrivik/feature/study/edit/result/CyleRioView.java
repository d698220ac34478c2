/*
 * Callback contract that adds to PagesSessionListener and PagesManageObserver: page updated and
 * removed events, edit requests, export with SessionItem EXPORT_FLAG bits, and a loading toggle.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.PagesSessionListener;
import com.alrivik.feature.study.edit.result.domain.model.PaperPageManager;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;

public interface CyleRioView extends PagesSessionListener, PagesManageObserver {

    void onPageUpdated(EditSessionConfig editSession, PaperPageManager manager);

    void onPageRemoved(EditSessionConfig editSession);

    void onUpdate(EditRequest request);

    void onExport(@SessionItem.EXPORT_FLAG long exportFlag);

    void setLoading(boolean isLoading);
}
