/*
 * Rx Function that pairs sign upload items with uploaded ids. The input is a list of Pairs whose
 * second value is a local path and whose first value is an id. For each item, the first pair whose
 * second equals the item's localPath sets its picId. Only items that end with a non-empty picId
 * are returned, in their original order.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

public final class PairNameMatcher implements Function {

    public final List items;

    public PairNameMatcher(List items) {
        this.items = items;
    }

    @Override
    public final Object apply(Object input) {
        Iterator iterator;
        List list = (List)input;
        ArrayList signUploadItemsResult = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            CameraJsApiHandler.SignSaveHandler.SignUploadItem signUploadItem = (CameraJsApiHandler.SignSaveHandler.SignUploadItem)this.items.get(i);
            iterator = list.iterator();
            while (iterator.hasNext()) {
                Object pair = iterator.next();
                if (!TextUtils.equals((CharSequence)((Pair)pair).second, signUploadItem.localPath)) continue;
                signUploadItem.picId = (String)((Pair)pair).first;
                break;
            }
            // Only emptiness is checked, so an item that already had a picId before this call is
            // kept even without a match.
            if (TextUtils.isEmpty(signUploadItem.picId)) continue;
            signUploadItemsResult.add(signUploadItem);
        }
        return signUploadItemsResult;
    }
}
