package com.alrivik.usbextend.db;

import com.google.common.base.Joiner;

import entity.UsbFileEntry;
import callback.BooleanCallback;
import storage.UsbFileDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileIdQueryTask implements Runnable {
    public final List ids;
    public final BooleanCallback callback;

    public FileIdQueryTask(List ids, BooleanCallback callback) {
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // acquire and release must pair; an exception before release leaves the count raised and
        // the database open.
        UsbFileDatabase database = DatabaseRefCounter.InstanceHolder.getInstance().acquire();

        List<String> temp = new ArrayList<String>();
        Collection collection = (Collection) this.ids;
        int size = collection.size();
        // One placeholder per id; three ids give "file_id IN (?,?,?)". An empty list gives "IN
        // ()".
        for (int i = 0; i < size; ++i) {
            temp.add("?");
        }
        String selection = "file_id IN (" + Joiner.on(",").join(temp) + ")";
        // Each element must be a String or toArray throws ArrayStoreException.
        String[] selectionArgs = (String[]) collection.toArray(new String[0]);
        // The cast holds because acquire returns a FileInfoDBController.
        List<UsbFileEntry> result = ((FileInfoDBController) database).queryFiles(selection, selectionArgs, null, null, null);

        DatabaseRefCounter.InstanceHolder.getInstance().release();
        // Called after release, so the callback runs with the database possibly closed.
        this.callback.invoke(result);
    }
}
