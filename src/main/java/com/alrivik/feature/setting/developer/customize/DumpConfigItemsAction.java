/*
 * Menu action that loads every record from the RecentToolsRecordDao singleton and walks them,
 * calling Objects.toString on each record.
 */
package com.alrivik.feature.setting.developer.customize;

import devsetting.ActionCallback;
import raldetec.RaldeTecRecord;
import raldetec.RecentToolsRecordDao;

import java.util.List;
import java.util.Objects;

public final class DumpConfigItemsAction implements ActionCallback {
    @Override
    public final void execute() {
        List<RaldeTecRecord> records = RecentToolsRecordDao.getInstance().findAll();
        // findAll may return null, in which case nothing is walked; an empty list likewise does
        // nothing.
        if (records != null) {
            for (RaldeTecRecord record : records) {
                Objects.toString(record);
            }
        }
    }
}
