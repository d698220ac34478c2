/*
 * Builds a UBox document from a template and data string at the desired size. It binds an image
 * directory when one is given, then attaches the search template delegate and the action
 * dispatcher. Any throwable during these steps yields null, so callers must check the result.
 */
package com.alrivik.base.ubox;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.uc.ubox.samurai.SADocument;
import ubox.bridge.DocImageCache;

public class UBoxDocumentFactory {

    public static SADocument createDocument(String template, String data, float desireWidth, float desireHeight, String documentDir) {
        SADocument doc = null;
        try {
            doc = new SADocument(AppContextHolder.getAppContext(), template, desireWidth, desireHeight);
            if (!TextUtils.isEmpty(documentDir)) {
                DocImageCache.getInstance().bindDocumentDir(doc, documentDir);
            }
            doc.addTemplateDelegate(new SearchTemplateDelegate());
            doc.reloadData(data);
            doc.addActionListener(new UBoxActionDispatcher());
        } catch (Throwable e) {
            doc = null;
        }
        return doc;
    }

}
