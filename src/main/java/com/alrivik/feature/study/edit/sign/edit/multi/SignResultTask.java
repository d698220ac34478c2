/*
 * Worker-thread job behind ThreadSignHandler. For each page item, it builds a SignPageData from
 * the item's page data, saves each sign object's bitmap with the context's save config, and
 * attaches the signs as strokes. The pages are collected in list order and placed in a
 * SignPageSelection under the given type. The callback runs from the finally block, so it always
 * receives the selection. If an exception interrupts the loop, setSelection is never reached and
 * the callback gets the selection as newly constructed.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.edit.sign.edit.SignPageSelection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.context2.Logger2;
import app.remover.SignObject;

public final class SignResultTask implements Runnable {
    public final List pages;
    public final MultiSignNameContext context;
    /**
     * Receives the load type from ThreadSignHandler, and run uses it as the selection type.
     */
    public final int index;

    public final ValueCallback2 callback;

    public SignResultTask(List pages, MultiSignNameContext context, int index, ValueCallback2 callback)
    {
        this.pages = pages;
        this.context = context;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        List listPages = this.pages;
        MultiSignNameContext context = this.context;
        int type = this.index;
        ValueCallback2 callback = this.callback;
        SignPageSelection selection = new SignPageSelection();
        try {
            ArrayList<SignPageData> pageDatas = new ArrayList<>();
            Iterator iterator = listPages.iterator();
            while (iterator.hasNext()) {
                MultiSignEditItem item = (MultiSignEditItem) iterator.next();
                SignPageData pageData = new SignPageData(item.getPageData());
                List<SignObject> signs = (List<SignObject>) item.getSignsLiveData().getValue();
                // A page whose signs value is null keeps its page data without strokes, while an
                // empty list still sets an empty strokes list.
                if (signs != null) {
                    for (SignObject strokes : signs) {
                        // Each sign's bitmap is saved with the context's save config before the
                        // list is attached to the page.
                        SignObject.saveBitmap(strokes, context.getSaveConfig());
                    }
                    pageData.setStrokes(signs);
                }
                pageDatas.add(pageData);
            }
            selection.setSelection(type, pageDatas);
        } catch (Exception exception)
        {
            // The error is only logged, and the finally block below still delivers the selection.
            Logger2.logError("", exception);
        } finally {
            callback.onReceiveValue(selection);
        }
    }
}
